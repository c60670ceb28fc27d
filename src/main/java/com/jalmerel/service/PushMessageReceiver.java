package com.jalmerel.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushConstants;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.MyMessageAct;
import com.jalmerel.healthpedometer.domain.PushMessage;
import com.jalmerel.healthpedometer.storage.PushMessageDao;
import com.jalmerel.healthpedometer.util.PushUtils;

/**
 * Baidu push receiver. A pushed message is stored for MyMessageAct and told in a notification whose
 * tap opens it; the bind result of PushManager.startWork is recorded with PushUtils.setBind.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 2;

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
			PendingIntent inbox = PendingIntent.getActivity(context, 0, new Intent(context, MyMessageAct.class),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
					new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(pushMessage.title).setContentText(pushMessage.content)
							.setContentIntent(inbox).setAutoCancel(true).build());
		} else if (PushConstants.ACTION_RECEIVE.equals(action)) {
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
				int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, -1);
				PushUtils.setBind(context, errorCode == 0);
			}
		}
	}
}
