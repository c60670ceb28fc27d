/*
 * Background thread that rebuilds the shared health-index cache from the store and makes sure
 * today has a record. It then sets the advert text from today's progress and posts ListUpdateTask
 * after 500 ms. It holds the store's lock, as HealthIndexUpdateTask does, so the two never run
 * through the store and cache at the same time.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

class HealthDataLoader extends Thread {


    final HomeFagOld homeFragment;

    HealthDataLoader(HomeFagOld homeFragment) {
        super();
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        synchronized (HomeFagOld.healthDataStore) {
            ArrayList<HealthIndexData> list = HomeFagOld.healthDataStore
                    .getAllHealthIndexAtAsc(30);
            HomeFagOld.healthIndexDataCache.clear();
            for (HealthIndexData data : list) {
                HomeFagOld.healthIndexDataCache.put(data.time, data);
            }
            long todayTime = TimeUtil.getTodayTime();
            HealthIndexData todayData = HomeFagOld.healthIndexDataCache
                    .get(todayTime);
            // With no stored record for today, a default one is built from the detector's current
            // steps, given a health index, saved and cached.
            if (todayData == null) {
                todayData = StepDetector.createDefaultHealthIndexData(todayTime, homeFragment.stepDetector.getCurSteps(),this.homeFragment.userInfo, homeFragment.stepDetector);
                int healthIndex = homeFragment.stepDetector
                        .calcHealthIndex(this.homeFragment.userInfo,todayData.finishStep);
                todayData.healthIndex = healthIndex;
                HomeFagOld.healthDataStore.insertHealthData(todayData);
                HomeFagOld.healthIndexDataCache.put(todayData.time, todayData);
            }
            // Progress is an integer percentage: 4500 of 6000 target steps gives 450000 / 6000 =
            // 75. A target of 0 is treated as 1, so there is no division by zero.
            int healthIndex = todayData.finishStep * 100
                    / Math.max(1, todayData.targetStep);
            homeFragment.pageAdapter.setAdvertMessage(HealthApplication
                    .getHealthIndexDesc(healthIndex));
        }
        homeFragment.handler.postDelayed(new ListUpdateTask(this), 500);
    }
}
