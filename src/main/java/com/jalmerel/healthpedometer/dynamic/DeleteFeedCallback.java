/*
 * Completes a feed deletion request for DynamicDetailActivity. Loading is hidden either way, and a
 * JSON code of 200 closes the detail screen.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class DeleteFeedCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {
	final DynamicDetailActivity activity;

	DeleteFeedCallback(DynamicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
		activity.hideLoading();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
		activity.hideLoading();

		try {
			// A GET packet exposes its body as jsonObject, while the POST callbacks read
			// mJsonObject.
			int code = arg1.jsonObject.getInt("code");
			if (code == 200) {
				activity.finish();
			}
		} catch (Exception e) {
		}
	}
}
