/*
 * Scrolls the weight picker horizontally to the offset getWeightScrollX gives for
 * UserInfoAct.defaultWeight, with y held at 0.
 */
package com.jalmerel.healthpedometer.activity;

/**
 *设置默认体重
 **/
class UserInfoWeightScrollDelayRunnable implements Runnable {
    final UserInfoAct activity;

    UserInfoWeightScrollDelayRunnable(UserInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.weightScroll
                .scrollTo(activity.getWeightScrollX(UserInfoAct.defaultWeight), 0);
    }
}
