/*
 * Tracks screen on/off in HealthApplication.isScreenOn and uses that flag to gate work: widget
 * time refreshes on each minute tick, and the step-data callbacks run only while the screen is on.
 * The tick also starts Bluetooth auto-connect when the clock reaches the stored hour and minute.
 */
package com.jalmerel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.service.AutoConnector;

import java.util.Calendar;
import java.util.Iterator;

class AppReceiver extends BroadcastReceiver {
	final HealthApplication app;

	AppReceiver(HealthApplication app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.e("HealthApplication", "mBroadcastReceiver:" + action);
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			app.isScreenOn = false;
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			app.isScreenOn = true;
			// Ticks are not forwarded while the screen is off, so the widgets are refreshed at
			// once on wake.
			app.sendBroadcast(new Intent("jalmerel.widgettime.update"));
		} else if (action.equals(Intent.ACTION_TIME_TICK)) {
			if (app.isScreenOn) {
				app.sendBroadcast(new Intent("jalmerel.widgettime.update"));
			}
			SharePreferenceHelper spHelper = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext());
			// Auto-connect counts as enabled when the key has never been saved.
			if (spHelper.getBoolean("key_bluetooth_autoconnect", true)) {
				long now = System.currentTimeMillis();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(now);
				// 自动连接时间按 HHmm 存储
				int hmTime = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext())
						.getInt("key_bluetooth_autoconnect_time", 2200);
				// With the default 2200, this matches at hour 2200 / 100 = 22 and minute 2200 %
				// 100 = 0, which the 22:00 tick hits.
				if (calendar.get(Calendar.HOUR_OF_DAY) == hmTime / 100 && calendar.get(Calendar.MINUTE) == hmTime % 100) {
					SharePreferenceHelper spHelper2 = SharePreferenceHelper.getDefaultSharePrefenceHelper(context);
					long lastTime = spHelper2.getLong("key_bluetooth_autoconnect_lastTime", 0L);
					if (now != lastTime) {
						AutoConnector.getInstance().startAutoConnect(context);
						spHelper2.saveLong("key_bluetooth_autoconnect_lastTime", now);
					}
				}
			}
		} else if (action.equals("jalmerel.stepdata.update")) {
			if (app.isScreenOn) {
				synchronized (app.stepDataCallbacks) {
					for (Iterator iterator = app.stepDataCallbacks.iterator(); iterator.hasNext();) {
						// Every element must be a Runnable, and the callbacks run while the list's
						// lock is held.
						Runnable runnable = (Runnable) iterator.next();
						runnable.run();
					}
				}
			}
		}
	}
}
