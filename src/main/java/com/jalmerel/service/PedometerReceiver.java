/*
 * PedometerReceiver reacts to connectivity changes and to boot completion by restarting the
 * application's components. When the network is available, it also starts data reporting (only on
 * Wi-Fi), requests a location, and registers a visitor if no member id is set.
 */
package com.jalmerel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.util.NetworkUtils;

public class PedometerReceiver extends BroadcastReceiver {
	private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction is dereferenced without a check, so this relies on every delivered intent
		// carrying an action.
		if (intent.getAction().equals(connectivityAction)) {
			if (NetworkUtils.isNetAvailable()) {
				// sync http data
				if (NetworkUtils.isWIFI()) {
					DataReportManager.getDataReportManager().startReport();
				}
				LocationService.getIntance().requestLocation();
				// A memberId of 0 is treated as having no registered member, so a visitor
				// registration is posted.
				if (UserInfo.getInstance().memberId == 0) {
					MainFagAct.postRegisterVisitor(UserInfo.getInstance(),
							context);
				}
				Log.e(TAG, "android.net.conn.CONNECTIVITY_CHANGE:connect");
			} else {
				Log.e(TAG, "android.net.conn.CONNECTIVITY_CHANGE:disconnect");
			}
			// Components are restarted on both connect and disconnect events, not only when the
			// network comes back.
			HealthApplication.getAppContext().autoStartComponent();
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))// 开机启动,重新启动组件
		{
			HealthApplication.getAppContext().autoStartComponent();
		} else {
			Log.e(TAG, intent.getAction());
		}
	}

}
