/*
 * Passes a successful reply's JSON to the UserInfo singleton's updateLoginData. An AbsException
 * thrown there is caught with no further action, and a failed request does nothing.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class LoginDataCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final HealthAnalysisFag fragment;
	LoginDataCallback(HealthAnalysisFag f) {
		fragment = f;
	}

	@Override
	public void onFail(int taskId, HttpClientCommonPostPacket packet, AbsException exception) {
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonPostPacket packet) {
		try {
			UserInfo.getInstance().updateLoginData(packet.mJsonObject);
		} catch (AbsException e) {
		}
	}
}
