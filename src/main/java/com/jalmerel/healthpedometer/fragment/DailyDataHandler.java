/*
 * Turns message codes into UI updates for a DailyDataFag's pull-to-refresh list. Every handled
 * code ends the running refresh, and other codes are ignored.
 */
package com.jalmerel.healthpedometer.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;

class DailyDataHandler extends Handler {

	final DailyDataFag fragment;

	DailyDataHandler(DailyDataFag dailyDataFag) {
		super();
		this.fragment = dailyDataFag;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.adapter.notifyDataSetChanged();
			fragment.refreshListView.onRefreshComplete();
			break;
		// Codes 2 and 3 also change the pull mode: 2 leaves only pulling from the end, and 3 turns
		// pulling off.
		case 2:
			fragment.refreshListView.onRefreshComplete();
			fragment.refreshListView.setMode(PullToRefreshMode.PULL_FROM_END);
			fragment.adapter.notifyDataSetChanged();
			break;
		case 3:
			fragment.refreshListView.onRefreshComplete();
			fragment.refreshListView.setMode(PullToRefreshMode.DISABLED);
			fragment.adapter.notifyDataSetChanged();
			break;
		// Code 8 expects msg.obj to be a String, which is shown as a short toast.
		case 8:
			Toast.makeText(fragment.getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			fragment.refreshListView.onRefreshComplete();
			break;
		case 9:
			fragment.refreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
}
