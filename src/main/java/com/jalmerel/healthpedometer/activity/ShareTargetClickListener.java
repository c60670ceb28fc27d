/*
 * Starts sharing to the picked grid item and shows a loading view first.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.dialog.GridItem;
import com.jalmerel.healthpedometer.dialog.ItemSelectListener;

class ShareTargetClickListener implements ItemSelectListener{
	final SettingAct settingAct;
	
	ShareTargetClickListener(SettingAct settingAct){
		this.settingAct = settingAct;
	}
	@Override
	public void onItemClick(int position, GridItem item) {
    	// Only positions 0, 1 and 2 are share targets. Any other position returns before loading
    	// is shown.
    	if (position < 0 || position > 2) {
			return;
		}
    	settingAct.ShowLoading(true, "正在分享，请稍候...");
    	settingAct.shareTo(position);
	}
}
