/*
 * Handles the result of the upload chain sent by RankingPostRunnable. On success it sets the
 * ranking list to its refreshing state; on failure it calls ShowLoading with false and shows a
 * query-failure tip.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.BaseHttpPacket;

class RankingPostCallback implements GJHttpCallBack<BaseHttpPacket> {
        final RankingPostRunnable postRunnable;

        RankingPostCallback(RankingPostRunnable postRunnable) {
            this.postRunnable = postRunnable;
        }
        @Override
        public void onSuccess(int i, BaseHttpPacket baseHttpPacket) {
            // The fragment is reached through the runnable and its load thread.
            postRunnable.loadThread.rankingFragment.refreshList.setRefreshing(true);
        }

        @Override
        public void onFail(int i, BaseHttpPacket baseHttpPacket, AbsException e) {
            //上传失败，显示提示报文
            postRunnable.loadThread.rankingFragment.ShowLoading(false, null);
            postRunnable.loadThread.rankingFragment.showTipsMsg("数据查询失败");
        }
    }
