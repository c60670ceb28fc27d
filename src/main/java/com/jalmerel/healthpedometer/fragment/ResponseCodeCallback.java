/*
 * On success it reads the code field from the reply's JSON and prints the stack trace if that read
 * throws. On failure it does nothing, and neither path changes the fragment.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class ResponseCodeCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final HealthAnalysisFag fragment;
	ResponseCodeCallback(HealthAnalysisFag f) {
		fragment = f;
	}

	@Override
	public void onFail(int taskId, HttpClientCommonPostPacket packet, AbsException exception) {
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonPostPacket packet) {
		try {
			packet.mJsonObject.getInt("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
