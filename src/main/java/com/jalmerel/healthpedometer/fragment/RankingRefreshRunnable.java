/*
 * Posted by RankingLoadThread when today has no local record; puts the ranking list into its
 * refreshing state on the UI thread.
 */
package com.jalmerel.healthpedometer.fragment;

class RankingRefreshRunnable implements Runnable {
    final RankingLoadThread loadThread;

    RankingRefreshRunnable(RankingLoadThread loadThread) {
        this.loadThread = loadThread;
    }
    @Override
    public void run() {
        loadThread.rankingFragment.refreshList.setRefreshing(true);
    }
}
