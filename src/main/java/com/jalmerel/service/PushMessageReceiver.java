package com.jalmerel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.jalmerel.healthpedometer.domain.PushMessage;
import com.jalmerel.healthpedometer.storage.PushMessageDao;
import com.jalmerel.healthpedometer.util.PushUtils;

/**
 * Baidu push receiver. A pushed message is stored for MyMessageAct; the bind result of
 * PushManager.startWork is recorded with PushUtils.setBind.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushConstants.ACTION_MESSAGE.equals(action)) {
			String message = intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			if (message == null) {
				return;
			}
			// A JSON message carries the PushMessage fields by name; anything else is plain text.
			PushMessage pushMessage = null;
			try {
				pushMessage = PushMessage.fromGsonStr(message);
			} catch (RuntimeException e) {
			}
			if (pushMessage == null) {
				pushMessage = new PushMessage();
				pushMessage.content = message;
			}
			if (pushMessage.time == 0) {
				pushMessage.time = System.currentTimeMillis();
			}
			pushMessage.hasRead = false;
			new PushMessageDao(context).insertMessage(pushMessage);
		} else if (PushConstants.ACTION_RECEIVE.equals(action)) {
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
				int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, -1);
				PushUtils.setBind(context, errorCode == 0);
			}
		}
	}
}
