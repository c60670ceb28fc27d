/*
 * Handles the reply to praising the feed in DynamicDetailActivity. Loading is hidden on failure
 * and on success, and a JSON code of 200 adds the praise to the activity's dynamic and redraws the
 * header.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class PraiseCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {

	final DynamicDetailActivity activity;

	PraiseCallback(DynamicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
		activity.hideLoading();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		activity.hideLoading();

		try {
			int code = arg1.mJsonObject.getInt("code");
			if (code == 200) {
				activity.dynamic.AddPraise(true);
				activity.refreshHeadView();
			}
		} catch (Exception e) {

		}
	}

}
