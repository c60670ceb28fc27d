/*
 * Handles the server reply to withdrawing a praise on the feed shown in DynamicDetailActivity. The
 * loading indicator is hidden on failure and on success, and only a reply whose JSON code is 200
 * removes the praise from the activity's dynamic and redraws the header.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class CancelPraiseCallback implements
		GJHttpCallBack<HttpClientCommonPostPacket> {
	final DynamicDetailActivity activity;

	CancelPraiseCallback(DynamicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1,
			AbsException arg2) {
		activity.hideLoading();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		activity.hideLoading();

		try {
			int code = arg1.mJsonObject.getInt("code");
			if (code == 200) {
				activity.dynamic.AddPraise(false);
				activity.refreshHeadView();
			}
		} catch (Exception e) {

		}
	}

}
