/*
 * Prepares a ranking refresh on a background thread by reading today's health record from the
 * local database. With a record, it builds the same chain as MeFagSyncStepRunnable: step series,
 * optional live packet, then sync request. RankingPostRunnable sends that chain from the UI
 * thread, and its callback sets the list refreshing. Without a record, RankingRefreshRunnable sets
 * the list refreshing at once.
 */
package com.jalmerel.healthpedometer.fragment;

import android.app.Activity;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.util.TimeUtil;

class RankingLoadThread extends Thread {
    final RankingFragment rankingFragment;

    RankingLoadThread(RankingFragment rankingFragment) {
        this.rankingFragment = rankingFragment;
    }
    @Override
    public void run() {
        HealthIndexDao healthIndexDao = new HealthIndexDao(rankingFragment.getActivity());
        HealthIndexData healthIndexData = healthIndexDao.getHealthIndexData(TimeUtil.getTodayTime());
        if(healthIndexData != null){
            // The series is built from today's record and stamped with the record time of the
            // current clock.
            HttpClientCommonPostPacket stepNumberGetSeries = StepPackets.getPhoneStep(rankingFragment.userInfo.memberId,rankingFragment.userInfo.phone,TimeUtil.getCurRecordTime(System.currentTimeMillis()),healthIndexData);
            //发送实时数据包
            StepDetector stepDetector = StepDetector.getStepDetector();
            HttpClientCommonPostPacket packet = MainFagAct.createlivePacket(rankingFragment.preferenceHelper, stepDetector,healthIndexData, TimeUtil.getTodayTime());
            HttpClientCommonGetPacket synData = StepPackets.postSynData(rankingFragment.userInfo.memberId);
            // A null live packet is left out, and the sync request follows the step series
            // directly.
            if(packet != null){
                stepNumberGetSeries.next(packet,true);
                packet.next(synData);
            }else {
                stepNumberGetSeries.next(synData);
            }
            // getActivity returns null once the fragment is detached; the hand-off is then
            // dropped, and neither the upload nor the refresh happens.
            Activity activity = rankingFragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new RankingPostRunnable(this, stepNumberGetSeries));
            }
        }else{
            // Without today's record there is nothing to upload, so the list goes straight to
            // refreshing.
            Activity activity = rankingFragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new RankingRefreshRunnable(this));
            }
        }
    }
}
