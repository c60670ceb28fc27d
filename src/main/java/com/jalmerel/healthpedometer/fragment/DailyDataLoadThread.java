/*
 * Walks back up to seven days from the fragment's todayTime, reading each day's local health data
 * off the UI thread and passing results to the fragment's handler. An empty local day ends the
 * walk in one of two ways: message 3 when the day is before registration or the user is logged
 * out, otherwise a remote load through DailyDataLoadRunnable. The fragment's todayTime is the
 * shared cursor, so a later load continues where this one stopped.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;

class DailyDataLoadThread extends Thread {
    final DailyDataFag dailyDataFragment;
    private final boolean refresh;

    DailyDataLoadThread(DailyDataFag dailyDataFragment, boolean refresh) {
        this.dailyDataFragment = dailyDataFragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        for (int i = 0; i < 7; i++) {
            final HealthIndexData healthIndexData = HomeFag.getHealthIndexData(dailyDataFragment.todayTime);
            // 3600000 * 24 is one day in milliseconds (86,400,000, within int range). The cursor
            // moves before the checks below, so the registration test compares the day before the
            // missing one.
            dailyDataFragment.todayTime -= 3600000 * 24;
            if (healthIndexData != null) {
                // A record with zero finished steps is skipped, and the walk goes on to the
                // previous day.
                if (healthIndexData.finishStep > 0) {
                    // The list backs the adapter, so the day is added on the UI thread.
                    dailyDataFragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dailyDataFragment.healthIndexList.add(healthIndexData);
                        }
                    });
                }
                continue;
            }
            if (dailyDataFragment.todayTime < UserInfo.getInstance().registerTime
                || !UserInfo.getInstance().isLogining()) {
                //已经没有数据
                dailyDataFragment.handler.sendEmptyMessage(3);
                return;
            }
            //远程请求数据
            dailyDataFragment.handler.post(new DailyDataLoadRunnable(this, refresh));
            break;
        }
        // Reached after seven days, or after the remote-load runnable has been queued, but never
        // after message 3. A pull-down passes refresh true and gets message 2; a pull-up gets
        // message 1.
        if (refresh) {
            dailyDataFragment.handler.sendEmptyMessage(2);
        } else {
            dailyDataFragment.handler.sendEmptyMessage(1);
        }
    }

}
