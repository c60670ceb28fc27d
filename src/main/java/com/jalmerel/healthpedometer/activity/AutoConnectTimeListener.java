/*
 * Saves the auto-connect time chosen in a time dialog to the default shared preferences.
 */
package com.jalmerel.healthpedometer.activity;

import android.widget.TimePicker;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.dialog.OnTimeSetListener;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

class AutoConnectTimeListener implements OnTimeSetListener{
	final SettingAct settingAct;
	
	AutoConnectTimeListener(SettingAct settingAct){
		this.settingAct = settingAct;
	}
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Packs the time as HHMM in one int, so 7:05 becomes 7*100+5 = 705 and 23:59 becomes 2359.
        final int time = hourOfDay * 100 + minute;        
        final SharePreferenceHelper sph = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext());
        sph.saveInt("key_bluetooth_autoconnect_time", time);
     // 重置自动连接时间,尽快自动一次
        sph.saveLong("key_bluetooth_autoconnect_lastTime", 0L);
	}
}
