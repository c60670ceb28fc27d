/*
 * Posted to the UI handler after sync data is processed, it shows the battery icon that matches
 * the stored power level.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.ImageView;

import com.jalmerel.healthpedometer.R;

class BatteryImageRunnable implements Runnable {
	final DataProcessThread thread;

	BatteryImageRunnable(DataProcessThread dataProcessThread) {
		thread=dataProcessThread;
	}

	@Override
	public void run() {
		ImageView bImg = (ImageView) thread.connectTest.findViewById(R.id.act_bluetoothconnecttest_sync_battery);
		int power = thread.connectTest.power;
		int bImgResId;
		int powerResId[] = new int[] { R.drawable.index_appliance_img_battery01, R.drawable.index_appliance_img_battery02,
				R.drawable.index_appliance_img_battery03, R.drawable.index_appliance_img_battery04,
				R.drawable.index_appliance_img_battery05, R.drawable.index_appliance_img_battery06,
				R.drawable.index_appliance_img_battery07, R.drawable.index_appliance_img_battery08,
				R.drawable.index_appliance_img_battery09, R.drawable.index_appliance_img_battery10,
		};
		// power is used directly as an index, so it must lie in 0..9; for example, power 0 shows
		// battery01 and power 9 shows battery10.
		bImgResId = powerResId[power];
		bImg.setImageResource(bImgResId);
	}
}
