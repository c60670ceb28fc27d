/*
 * Toggles a Bluetooth-mode switch drawn as an ImageView. The current state is kept in the view's
 * tag and saved under key_bluetooth_mode.
 */
package com.jalmerel.healthpedometer.activity;

import android.view.View;
import android.widget.ImageView;

import com.jalmerel.healthpedometer.R;

class BluetoothSwitchListener implements View.OnClickListener {
    final SettingAct settingAct;

    BluetoothSwitchListener(SettingAct settingAct) {
        this.settingAct = settingAct;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean before the first click.
        boolean isOn = (Boolean) v.getTag();
        if (isOn) {
            isOn = false;
        } else {
            isOn = true;
        }
        final ImageView iv = (ImageView) v;
        iv.setImageResource(isOn ? R.drawable.mine_btn_bluetoothswithon : R.drawable.mine_btn_bluetoothswithoff); //切换图标
        iv.setTag(isOn);
        // On every click the saved preference is set to the same value as the tag.
        settingAct.preferenceHelper.saveBoolean("key_bluetooth_mode", isOn);
    }
}
