/*
 * Handles the server reply to removing the Sina Weibo binding on BindWeiBoAct. Any reply hides the
 * loading indicator. A body with code 200 clears and saves the stored Sina third-party data and
 * refreshes the bind state; any other code shows the server's msg text.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class BindWeiboCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final BindWeiBoAct activity;

	BindWeiboCallback(BindWeiBoAct bindWeiBoAct) {
		activity = bindWeiBoAct;
	}

	@Override
	public void onFail(int errorCode, HttpClientCommonPostPacket packet,
			AbsException cause) {
		activity.ShowLoading(false, "");
	}

	@Override
	public void onSuccess(int respondCode, HttpClientCommonPostPacket packet) {
		activity.ShowLoading(false, "");
		// A null packet or a null JSON body is ignored once the indicator has been hidden.
		if (packet != null && packet.mJsonObject != null) {
			if (packet.mJsonObject.optInt("code") == 200) {
				// 解除绑定成功
				activity.userInfo.CleanThirdPartData(
						UserInfo.REGISTER_TYPE_PART_SINA_KEY);
				activity.userInfo.save();
				activity.refreshBindState(1);
			} else {
				String msg = packet.mJsonObject.optString("msg");
				Toast.makeText(activity.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
