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
        // Asks for page 1 with 10 entries, the same threshold DailyStepLoadThread uses. Tag 1 makes
        // the fragment, which itself receives the callback, rebuild its list from this page.
        HttpClientCommonGetPacket queryStepPacket = StepPackets.queryOnceStepList(UserInfo.getInstance().memberId,
                1, 10);
        queryStepPacket.setTag(1);
        loadThread.dailyStepFragment.engineManager.putHttpEngine(queryStepPacket,loadThread.dailyStepFragment.getActivity(),loadThread.dailyStepFragment);
    }
}
