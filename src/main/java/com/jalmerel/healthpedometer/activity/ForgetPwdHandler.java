/*
 * Starts the countdown when message 10001 arrives; other message codes are ignored.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;

class ForgetPwdHandler extends Handler {
	final ForgetPwdAct forgetPwdAct;

	ForgetPwdHandler(ForgetPwdAct forgetPwdAct2) {
		forgetPwdAct=forgetPwdAct2;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 10001:
			forgetPwdAct.startCountdown();
			break;

		}
	}
}
