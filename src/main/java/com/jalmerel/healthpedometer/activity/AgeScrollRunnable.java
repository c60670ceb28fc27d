/*
 * Scrolls the age picker horizontally to the offset getAgeScrollX gives for
 * UserInfoAct.defaultYearBirth, with y held at 0.
 */
package com.jalmerel.healthpedometer.activity;

/**
 *设置默认年龄
 **/
class AgeScrollRunnable implements Runnable {
    final UserInfoAct activity;

    AgeScrollRunnable(UserInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ageScroll.scrollTo(
                activity.getAgeScrollX(UserInfoAct.defaultYearBirth), 0);
    }
}
