/*
 * AutoConnector runs one automatic Bluetooth LE sync with a shoe device from a single shared
 * instance. startAutoConnect opens Bluetooth through BluetoothLeHelper. SyncConnectCallback then
 * connects to the last saved address and arms a timeout. Read events drive the rest: a type 6
 * reply stores the shoe number and asks for step data, a type 1 reply is decoded on a
 * SyncDataThread and saved, and a type 2 reply ends the sync. stopSync, which TimeoutTask also
 * calls, cancels the timeout and tears the helper down.
 */
package com.jalmerel.service;

import android.content.Context;
import android.content.Intent;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.activity.BlueToothLEConnectTest;
import com.jalmerel.healthpedometer.bluetoothle.BleHelperListener;
import com.jalmerel.healthpedometer.bluetoothle.BluetoothLeHelper;
import com.jalmerel.healthpedometer.bluetoothle.adapter.BluetoothAdapterHelper;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.DebugLog;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

public class AutoConnector implements BleHelperListener {
	private static AutoConnector instance;

	BluetoothLeHelper bleHelper;
	private boolean syncing = false;

	private boolean paused = false;

	private String shoeNo = null;
	/**
	 * The limit is 180000 ms, so a sync that has not finished within three minutes of connecting
	 * is stopped.
	 */
	private static final long TIMEOUT_DELAY = 180000;

	/**
	 * A single Runnable instance is used so that removeCallbacks in stopSync can cancel the same
	 * task that scheduleTimeout posted.
	 */
	private Runnable timeoutTask = new TimeoutTask(this);

	private AutoConnector() {

	}

	final void scheduleTimeout() {
		bleHelper.getHandler().postDelayed(timeoutTask, TIMEOUT_DELAY);
	}

	/**
	 * The buffer is read as seven consecutive 96-byte days, 7 × 96 = 672, which matches the length
	 * SyncDataThread passes in. Slot i sits at offset 96 * i and belongs to today minus i days;
	 * each slot is saved only if isValidate accepts it. The health index data is uploaded
	 * afterwards.
	 */
	final void saveSyncedData(byte info[], int bytelen) {
		long date = TimeUtil.getTodayTime();
		SharePreferenceHelper sharePreferenceHelper = SharePreferenceHelper
				.getDefaultSharePrefenceHelper(HealthApplication
						.getAppContext());
		HealthIndexDao healthIndexDao = new HealthIndexDao(
				HealthApplication.getAppContext());
		// seven days of 96-byte records, newest first
		for (int i = 0; i < 7; ++i) {
			if (BlueToothLEConnectTest.isValidate(date, info, 96 * i, true))
				BlueToothLEConnectTest.saveHealthIndex(healthIndexDao, date,
						info, bytelen, 96 * i, shoeNo, sharePreferenceHelper);
			date = TimeUtil.getBeforeDate(date);
		}

		StepDetector.uploadBaseData(UserInfo.getInstance(), healthIndexDao,
				SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication
						.getAppContext()),true);
	}

	/**
	 * Everything is skipped when no helper was ever obtained, so syncing stays unchanged in that
	 * case. The timeout is cancelled first, and the listener is detached before scan, connection
	 * and Bluetooth are shut down and the helper is released.
	 */
	final void stopSync() {
		if (bleHelper != null) {
			bleHelper.getHandler().removeCallbacks(timeoutTask);
			bleHelper.setOnBlueToothLeHelperEvent(null);
			bleHelper.stopScan();
			bleHelper.disconnect();
			bleHelper.closeBluetoothLe();
			bleHelper.release();
			syncing = false;
		}
	}

	/**
	 * The instance is created lazily on first call and reused afterwards, so all helper classes
	 * share one bleHelper and shoeNo.
	 */
	public static AutoConnector getInstance() {
		if (instance == null) {
			instance = new AutoConnector();
		}
		return instance;
	}

	public boolean isSyncing() {
		return syncing;
	}

	@Override
	public void onConnected(boolean isConnected) {
		if (!isConnected) {
			stopSync();
		} else {
			bleHelper.getHardware();
		}
	}

	@Override
	public void onDataRead(int typeId, byte[] data) {
		switch (typeId) {
		case 1: {
			new SyncDataThread(this, data).start();
		}
			break;
		case 2:
			stopSync();
			HealthApplication.getAppContext().sendBroadcast(
					new Intent("jalmerel.homefag.update"));
			break;
		case 6: {
			if (data == null || data.length < 16) {
				break;
			}
			// The shoe number is four bytes at offsets 8 to 11 decoded as text, followed by bytes
			// 12 to 15 read big-endian as a decimal number. For example, bytes 00 00 01 02 append
			// "258".
			shoeNo = new StringBuffer().append(new String(data, 8, 4))
					.append((long) ((data[12] & 0xff) << 24 | (data[13] & 0xff) << 16
							| (data[14] & 0xff) << 8 | (data[15] & 0xff))).toString();
			LogUtils.w("AutoConnectBroadcastReceiver", "mShoeNo:" + shoeNo);
			// Step data is requested only after shoeNo is set, because saveSyncedData stores that
			// value with each day's record.
			bleHelper.getStepData();
		}
			break;
		default:
			break;
		}
	}

	public void setPause(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Nothing happens while paused or when the device lacks BLE support. syncing is set before the
	 * helper is obtained and is reset only through stopSync.
	 */
	public void startAutoConnect(Context context) {
		if (paused)
			return;
		if (!BluetoothAdapterHelper.isBluetoothLeSupported(context)) {
			return;
		}

		syncing = true;
		bleHelper = BluetoothLeHelper.getBluetoothLeHelper();
		if (bleHelper != null) {
			bleHelper.setOnBlueToothLeHelperEvent(this);
			bleHelper.openBluetoothLe(new SyncConnectCallback(this, context));
			 DebugLog.writeAutoConnectMessage("AutoConnectBroadcastReceiver",
			 "-----------------autoconnect----------------"
			 + TimeUtil.getStringTime(System.currentTimeMillis(),
			 "yyyy-MM-dd kk:mm:ss"));

			LogUtils.e("AutoConnectBroadcastReceiver",
					"-----------------autoconnect----------------"
							+ TimeUtil.getStringTime(
									System.currentTimeMillis(),
									"yyyy-MM-dd kk:mm:ss"));
		}
	}

}
