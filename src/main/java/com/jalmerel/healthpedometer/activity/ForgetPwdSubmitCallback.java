/*
 * When the submit request returns code 200, it goes on to request the SMS code. Any other code
 * shows the server's msg as a long toast.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class ForgetPwdSubmitCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {
	final ForgetPwdAct forgetPwdAct;

	ForgetPwdSubmitCallback(ForgetPwdAct forgetPwdAct2) {
		forgetPwdAct=forgetPwdAct2;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
		// A failed request only hides the loading view and shows no message.
		forgetPwdAct.ShowLoading(false, "");
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
		forgetPwdAct.ShowLoading(false, "");
		if (arg1 != null && arg1.jsonObject != null) {
			int code = arg1.jsonObject.optInt("code");
			if (code == 200) {
				// The SMS request is started only after this reply, so the two requests always run
				// in order.
				forgetPwdAct.requestSmsCode();
			} else {
				String errTips = arg1.jsonObject.optString("msg");

				Toast.makeText(forgetPwdAct.getApplicationContext(), errTips, 1).show();
			}
		}
	}
}
