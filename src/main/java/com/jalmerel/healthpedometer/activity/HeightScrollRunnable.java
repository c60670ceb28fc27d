/*
 * Scrolls the height picker vertically to the offset getHeightScrollY gives for
 * UserInfoAct.defaultHeight, with x held at 0.
 */
package com.jalmerel.healthpedometer.activity;

/**
 *设置默认身高
 **/
class HeightScrollRunnable implements Runnable {
    final UserInfoAct activity;

    HeightScrollRunnable(UserInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.heightScroll.scrollTo(0,
                activity.getHeightScrollY(UserInfoAct.defaultHeight));
    }
}
