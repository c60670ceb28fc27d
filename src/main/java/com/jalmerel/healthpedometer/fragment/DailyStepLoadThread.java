/*
 * Loads step records from the local database on a background thread and hands them to the
 * fragment's list through its handler. It then decides whether the server is asked for more:
 * DailyStepQueryRunnable takes over when fewer than ten rows exist and the user is logged in.
 * Otherwise message 1 ends the refresh.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;

import java.util.ArrayList;

class DailyStepLoadThread extends Thread {
    final DailyStepFag dailyStepFragment;

    DailyStepLoadThread(DailyStepFag dailyStepFragment) {
        this.dailyStepFragment = dailyStepFragment;
    }
    @Override
    public void run() {
        // Long.MAX_VALUE sets no upper time limit, so only the count of 10 limits the rows.
        final ArrayList<SportInfo> local= dailyStepFragment.dbHelper.getbeforeTimeSportInfo(Long.MAX_VALUE, 10);
        // The list backs the adapter, so it is replaced on the UI thread, just before message 4.
        dailyStepFragment.handler.post(new Runnable() {
            @Override
            public void run() {
                dailyStepFragment.sportList.clear();
                dailyStepFragment.sportList.addAll(local);
            }
        });
        dailyStepFragment.handler.sendEmptyMessage(4);

        // Ten is also the page size the server query asks for. When the user is logged out, a
        // short local list just ends the refresh.
        if(local.size() < 10 && UserInfo.getInstance().isLogining()){
            //本地不足10条数据，去服务器获取
            dailyStepFragment.handler.post(new DailyStepQueryRunnable(this));
        }else{
            dailyStepFragment.handler.sendEmptyMessage(1);
        }
    }

}
