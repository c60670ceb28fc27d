/*
 * Moves the weight picker sideways to the offset getWeightScrollX returns for
 * UserInfoAct.defaultWeight, leaving y at 0.
 */
package com.jalmerel.healthpedometer.activity;

/**
 *设置默认体重
 **/
class UserInfoWeightScrollRunnable implements Runnable {
    final UserInfoAct activity;

    UserInfoWeightScrollRunnable(UserInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.weightScroll
                .scrollTo(activity.getWeightScrollX(UserInfoAct.defaultWeight), 0);
    }
}
