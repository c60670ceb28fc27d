/*
 * Runs when the map loads: marks it ready, which the location poll waits for, unregisters itself
 * and applies the gesture settings.
 */
package com.jalmerel.healthpedometer.activity;

import com.baidu.mapapi.map.BaiduMap;

class StepCounterMapLoadedListener implements BaiduMap.OnMapLoadedCallback{
	final StepCounterActivity activity;
	
	StepCounterMapLoadedListener(StepCounterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		activity.mapLoaded = true;
		// 每次要进行多余操作
		activity.baiduMap.setOnMapLoadedCallback(null);
		// uiSettings is only fetched once the map has loaded, and before updateGestures uses the
		// gesture settings.
		activity.uiSettings = activity.baiduMap.getUiSettings();
		activity.updateGestures();
	}
}
