/*
 * Ends the password reset. On code 200 it shows a success toast and closes the screen; otherwise
 * it shows the server's msg, and a failed request shows the network error text.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class ResetPwdCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final ForgetPwdAct forgetPwdAct;

	ResetPwdCallback(ForgetPwdAct forgetPwdAct2) {
		forgetPwdAct=forgetPwdAct2;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
		forgetPwdAct.ShowLoading(false, "");
		Toast.makeText(forgetPwdAct.getApplicationContext(), forgetPwdAct.getString(R.string.neterrtips), 1).show();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		forgetPwdAct.ShowLoading(false, "");
		if (arg1.mJsonObject.optInt("code") == 200) {
			String tips = arg1.mJsonObject.optString("msg");
			// optString returns an empty string when msg is missing, so the length check falls
			// back to the resetpwd_ok string.
			if (tips == null || tips.length() <= 0) {
				tips = forgetPwdAct.getString(R.string.resetpwd_ok);
			}

			Toast.makeText(forgetPwdAct.getApplicationContext(), tips, 1).show();
			forgetPwdAct.finish();

		} else {
			String errTips = arg1.mJsonObject.optString("msg");

			Toast.makeText(forgetPwdAct.getApplicationContext(), errTips, 1).show();
		}
	}
}
