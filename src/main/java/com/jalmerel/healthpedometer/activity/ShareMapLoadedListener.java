/*
 * Once the share screen's map has loaded, draws the recorded route and fits the view to all its
 * location points.
 */
package com.jalmerel.healthpedometer.activity;

import com.baidu.mapapi.map.BaiduMap;

class ShareMapLoadedListener implements BaiduMap.OnMapLoadedCallback{
	final ShareStepRecordActivity activity;
	ShareMapLoadedListener(ShareStepRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onMapLoaded() {
		activity.pendingFlag = true;
		// Unregisters itself so that later load events do not draw the route again.
		activity.baiduMap.setOnMapLoadedCallback(null);
    	activity.drawRoute(activity.locationPackets);
    	// 定位到当前位置
    	StepCounterActivity.locCurPositionBounds(activity.locationPackets, activity.baiduMap);
	}
}
