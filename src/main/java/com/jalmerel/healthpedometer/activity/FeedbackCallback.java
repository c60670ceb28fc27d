/*
 * Ends the feedback request. Both outcomes hide the loading view and show a long toast, and only
 * success closes the feedback screen.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class FeedbackCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final FeedbackAct feedbackAct;

	FeedbackCallback(FeedbackAct feedbackAct2) {
		feedbackAct=feedbackAct2;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
		feedbackAct.ShowLoading(false, null);
		Toast.makeText(feedbackAct, "反馈失败，请稍后再尝试", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		// Neither the status code nor the packet is checked, so any call to onSuccess counts as
		// success.
		feedbackAct.ShowLoading(false, null);
		Toast.makeText(feedbackAct, "反馈成功,谢谢您的宝贵意见", Toast.LENGTH_LONG).show();
		feedbackAct.finish();
	}
}
