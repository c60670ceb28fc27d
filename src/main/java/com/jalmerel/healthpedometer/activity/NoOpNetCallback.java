/*
 * Network callback that does nothing on success or failure, for GET requests from the share screen
 * whose outcome needs no handling here.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class NoOpNetCallback implements GJHttpCallBack<HttpClientCommonGetPacket>{
	final ShareStepRecordActivity activity;
	NoOpNetCallback(ShareStepRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFail(int handleId, HttpClientCommonGetPacket packet,
			AbsException exception) {		
	}
	@Override
	public void onSuccess(int handleId, HttpClientCommonGetPacket packet) {		
	}
}
