/*
 * Runs on the UI thread, posted by RankingLoadThread, and hands the prepared packet chain to the
 * fragment's engine manager. The fragment's activity is the context, and RankingPostCallback
 * receives the outcome.
 */
package com.jalmerel.healthpedometer.fragment;

import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class RankingPostRunnable implements Runnable {
    final RankingLoadThread loadThread;
    private final HttpClientCommonPostPacket stepNumberGetSeries;

    RankingPostRunnable(RankingLoadThread loadThread, HttpClientCommonPostPacket stepNumberGetSeries) {
        this.loadThread = loadThread;
        this.stepNumberGetSeries = stepNumberGetSeries;
    }
    @Override
    public void run() {
        loadThread.rankingFragment.engineManager.putHttpEngine(stepNumberGetSeries,
                loadThread.rankingFragment.getActivity(),
                new RankingPostCallback(this));
    }
}
