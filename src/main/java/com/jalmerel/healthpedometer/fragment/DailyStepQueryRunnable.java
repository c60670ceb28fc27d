package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.request.StepPackets;

class DailyStepQueryRunnable implements Runnable {
    final DailyStepLoadThread loadThread;

    DailyStepQueryRunnable(DailyStepLoadThread loadThread) {
        this.loadThread = loadThread;
    }
    @Override
    public void run() {
        // Asks for 10 entries, the same threshold DailyStepLoadThread uses. The tag keeps the
        // sport selected when the request was made, and the fragment itself receives the callback.
        HttpClientCommonGetPacket queryStepPacket = StepPackets.queryOnceStepList(UserInfo.getInstance().memberId,
                loadThread.dailyStepFragment.selectedSport, 10);
        queryStepPacket.setTag(loadThread.dailyStepFragment.selectedSport);
        loadThread.dailyStepFragment.engineManager.putHttpEngine(queryStepPacket,loadThread.dailyStepFragment.getActivity(),loadThread.dailyStepFragment);
    }
}
