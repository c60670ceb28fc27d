/*
 * Builds and queues a chain for the user: the phone's step series for today's health record, an
 * optional live packet built from the detector and preferences, and then a sync request. Only the
 * first packet goes to the engine; the others are attached to it with next. MeFagSyncCallback
 * reports the outcome to the fragment's handler.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.util.TimeUtil;

class MeFagSyncStepRunnable implements Runnable {
    final MeFag meFag;
    private final UserInfo userInfo;
    private final HealthIndexData healthData;

    MeFagSyncStepRunnable(MeFag meFag, UserInfo userInfo, HealthIndexData healthData) {
        this.meFag = meFag;
        this.userInfo = userInfo;
        this.healthData = healthData;
    }

    @Override
    public void run() {
        // The series is stamped with the record time derived from the current clock.
        HttpClientCommonPostPacket stepNumberGetSeries = StepPackets.getPhoneStep(userInfo.memberId, userInfo.phone,
                TimeUtil.getCurRecordTime(System.currentTimeMillis()), healthData);
        StepDetector stepDetector = StepDetector.getStepDetector();

        HttpClientCommonPostPacket packet = MainFagAct
                .createlivePacket(meFag.preferenceHelper, stepDetector, healthData, TimeUtil.getTodayTime());
        HttpClientCommonGetPacket synData = StepPackets.postSynData(userInfo.memberId);
        // createlivePacket can return null; the sync request is then chained straight after the
        // step series so it is still part of the chain.
        if (packet != null) {
            stepNumberGetSeries.next(packet, true);
            packet.next(synData);
        } else {
            stepNumberGetSeries.next(synData);
        }

        // The fragment's activity is the request context, and the callback holds this runnable to
        // reach the fragment's handler.
        meFag.httpEngineManager.putHttpEngine(stepNumberGetSeries,meFag.getActivity(),new MeFagSyncCallback(this));

    }
}
