/*
 * Pulling the message list down requests the dynamic news again. Pulling up does nothing, so the
 * list has no load-more step.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.OnRefreshListener;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

class DynamicMsgRefreshListener implements OnRefreshListener<ListView> {
	final DynamicMsgAct dynamicMsgAct;

	DynamicMsgRefreshListener(DynamicMsgAct dynamicMsgAct2) {
		dynamicMsgAct=dynamicMsgAct2;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		dynamicMsgAct.requestDynamicNews();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
