/*
 * Dialog button handler that asks DynamicDetailActivity to delete the feed it was built with. The
 * stored object has to be a Dynamic for the cast to succeed.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.domain.Dynamic;

class DeleteFeedListener implements DialogInterface.OnClickListener {
	final DynamicDetailActivity activity;
	private final Object data;

	DeleteFeedListener(DynamicDetailActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.deleteFeed((Dynamic) data);
	}
}
