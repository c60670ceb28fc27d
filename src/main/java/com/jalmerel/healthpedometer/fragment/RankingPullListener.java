/*
 * A pull-down on the ranking list calls requestRankings on the fragment. The pull-up handler is
 * empty, so a pull-up gesture starts no loading here.
 */
package com.jalmerel.healthpedometer.fragment;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener2;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class RankingPullListener implements OnRefreshListener2<ListView> {
    final RankingFragment rankingFragment;
    RankingPullListener(RankingFragment rankingFragment) {
        this.rankingFragment = rankingFragment;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        rankingFragment.requestRankings();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
