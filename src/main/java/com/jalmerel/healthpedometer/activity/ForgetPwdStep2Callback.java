/*
 * Moves password recovery to step 2 when the server replies with code 200. Any other code shows
 * the server's msg, and a failed request shows the network error text.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class ForgetPwdStep2Callback implements GJHttpCallBack<HttpClientCommonGetPacket> {
	final ForgetPwdAct forgetPwdAct;

	ForgetPwdStep2Callback(ForgetPwdAct forgetPwdAct2) {
		forgetPwdAct=forgetPwdAct2;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
		forgetPwdAct.ShowLoading(false, "");
		Toast.makeText(forgetPwdAct.getApplicationContext(), forgetPwdAct.getString(R.string.neterrtips), 1).show();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
		forgetPwdAct.ShowLoading(false, "");
		if (arg1 != null && arg1.jsonObject != null) {
			// optInt gives 0 when code is absent, so such a reply counts as an error; a toast
			// duration of 1 equals Toast.LENGTH_LONG.
			int code = arg1.jsonObject.optInt("code");
			if (code == 200) {
				forgetPwdAct.setStep(2);
			} else {
				String errTips = arg1.jsonObject.optString("msg");

				Toast.makeText(forgetPwdAct.getApplicationContext(), errTips, 1).show();
			}
		}
	}
}
