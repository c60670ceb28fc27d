/*
 * Settings screen with four on/off switches: auto-open Bluetooth, auto-open GPS, push messages and
 * a persistent app notification. Each ImageView holds its state as a Boolean tag that
 * setSwitchState sets. A tap flips the tag, saves it to preferences and commits. The logo switch
 * also shows or cancels the notification, and the push switch starts or stops PushHelper. The
 * static getters read the same four keys for other code, with the same defaults onCreate uses:
 * true, except false for showLogo.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.push.PushHelper;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

public class SystemSettingAct extends AbstractActivity implements
		View.OnClickListener {

	/**
	 * The view tags on these four switches are their only in-memory state.
	 */
	private ImageView bluetoothSwitch, gpsSwitch, pushSwitch, logoSwitch;

	/**
	 * Keeps the icon and the tag in step. onClick casts the tag to Boolean, so every switch must
	 * pass through here in onCreate before it can be clicked.
	 */
	private void setSwitchState(boolean isOpen, ImageView imageView) {
		if (isOpen) {
			imageView.setImageResource(R.drawable.mine_set_on);
		} else {
			imageView.setImageResource(R.drawable.mine_set_off);
		}
		imageView.setTag(isOpen);
	}

	/**
	 * The key strings and defaults in these getters must match those in onClick and onCreate, or a
	 * screen and its callers would disagree on a setting.
	 */
	public static boolean isAutoOpenBluetooth(Context context) {
		return SharePreferenceHelper.getDefaultSharePrefenceHelper(context)
				.getBoolean("autoOpenBluetooth",
						true);
	}
	public static boolean isAutoOpenGPS(Context context) {
		return SharePreferenceHelper.getDefaultSharePrefenceHelper(context)
				.getBoolean("autoOpenGPS",
						true);
	}
	public static boolean isPushMessage(Context context) {
		return SharePreferenceHelper.getDefaultSharePrefenceHelper(context)
				.getBoolean("receivePushMessage",
						true);
	}
	public static boolean isShowLogo(Context context) {
		return SharePreferenceHelper.getDefaultSharePrefenceHelper(context)
				.getBoolean("showLogo",
						false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.act_systemSetting_back:
			finish();
			break;
		case R.id.act_systemSetting_bluetooth:
			// Flips the stored state, then writes the new tag value to the preference with the
			// same key.
			setSwitchState(!((Boolean) bluetoothSwitch.getTag()),
					bluetoothSwitch);
			preferenceHelper
					.putBoolean("autoOpenBluetooth",
							(Boolean) bluetoothSwitch.getTag());
			// The put is saved only by this call.
			preferenceHelper.savePutData();
			break;
		case R.id.act_systemSetting_gps:
			setSwitchState(!((Boolean) gpsSwitch.getTag()), gpsSwitch);
			preferenceHelper
					.putBoolean("autoOpenGPS",
							(Boolean) gpsSwitch.getTag());
			preferenceHelper.savePutData();
			break;
		case R.id.act_systemSetting_showLogo:
			setSwitchState(!((Boolean) logoSwitch.getTag()), logoSwitch);
			preferenceHelper
					.putBoolean("showLogo",
							(Boolean) logoSwitch.getTag());
			preferenceHelper.savePutData();
			// Acts on the new value: on shows the app-name notification, off cancels it.
			if ((Boolean) logoSwitch.getTag()) {
				HealthApplication.showHealthAppNotification(getString(R.string.app_name));
			} else {
				HealthApplication.cancelHealthAppNotification();
			}
			break;
		case R.id.act_systemSetting_push:
			setSwitchState(!((Boolean) pushSwitch.getTag()), pushSwitch);
			preferenceHelper
					.putBoolean("receivePushMessage",
							(Boolean) pushSwitch.getTag());
			preferenceHelper.savePutData();
			// Push work starts or stops right away, as well as being saved for later launches.
			if ((Boolean) pushSwitch.getTag()) {
				PushHelper.getInstance().startWork();
			} else {
				PushHelper.getInstance().stopWork();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemsetting);
		findViewById(R.id.act_systemSetting_back).setOnClickListener(this);
		bluetoothSwitch = (ImageView) findViewById(R.id.act_systemSetting_bluetooth);
		bluetoothSwitch.setOnClickListener(this);
		gpsSwitch = (ImageView) findViewById(R.id.act_systemSetting_gps);
		gpsSwitch.setOnClickListener(this);
		pushSwitch = (ImageView) findViewById(R.id.act_systemSetting_push);
		pushSwitch.setOnClickListener(this);
		logoSwitch = (ImageView) findViewById(R.id.act_systemSetting_showLogo);
		logoSwitch.setOnClickListener(this);

		// Restores each switch from preferences; these defaults match the static getters above.
		setSwitchState(
				preferenceHelper.getBoolean(
						"autoOpenBluetooth", true),
				bluetoothSwitch);
		setSwitchState(
				preferenceHelper.getBoolean(
						"autoOpenGPS", true),
				gpsSwitch);
		setSwitchState(
				preferenceHelper.getBoolean(
						"receivePushMessage",
						true), pushSwitch);
		setSwitchState(
				preferenceHelper.getBoolean(
						"showLogo", false),
				logoSwitch);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
