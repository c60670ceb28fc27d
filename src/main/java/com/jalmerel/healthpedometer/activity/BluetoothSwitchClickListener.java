/*
 * Toggles the Bluetooth auto-connect switch on the settings screen. The on/off state is kept in
 * three places: the view's tag, its image and a saved preference. The auto-start setting is then
 * applied again.
 */
package com.jalmerel.healthpedometer.activity;

import android.view.View;
import android.widget.ImageView;

import com.jalmerel.healthpedometer.R;

class BluetoothSwitchClickListener implements View.OnClickListener {
    final SettingAct settingAct;
    BluetoothSwitchClickListener(SettingAct settingAct) {
        this.settingAct = settingAct;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must already hold a Boolean; without one, unboxing throws.
        boolean isOpen = (Boolean) v.getTag();
        ImageView imageView;
        isOpen = !isOpen;
        imageView = (ImageView) v;
        imageView.setImageResource(
                isOpen ? R.drawable.mine_btn_swithon : R.drawable.mine_btn_swithoff);
        imageView.setTag(isOpen);
        settingAct.preferenceHelper.saveBoolean("key_bluetooth_autoconnect", isOpen);
        SettingAct.autoStartSetting();

    }
}
