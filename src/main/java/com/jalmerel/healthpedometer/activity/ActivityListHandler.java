/*
 * Applies activity-list results on the handler's thread: what 1 redraws the adapter and what 2
 * toasts the String in obj.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ActivityListHandler extends Handler {

	final ActivityActbk activity;

	ActivityListHandler(ActivityActbk activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		case 1:
			activity.activityAdapter.notifyDataSetChanged();
			break;
		case 2: // 失败提示
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT)
					.show();
			break;
		}

		// Every message, including unknown codes, ends the pull-to-refresh animation.
		activity.refreshListView.onRefreshComplete();
	}
}
