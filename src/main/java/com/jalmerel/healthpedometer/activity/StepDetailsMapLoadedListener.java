/*
 * On the first map load, sets initialized, which the poll runnable waits for. It then removes
 * itself as the callback and animates the zoom to level 15.
 */
package com.jalmerel.healthpedometer.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

class StepDetailsMapLoadedListener implements BaiduMap.OnMapLoadedCallback{
	final StepDetailsActivity activity;
	StepDetailsMapLoadedListener(StepDetailsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onMapLoaded() {
		// Set first, so a waiting poll proceeds on its next 500 ms check.
		activity.initialized = true;
		//每次要进行多余操作
		activity.baiduMap.setOnMapLoadedCallback(null);
		//默认缩放到15级
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(15.0F);
		activity.baiduMap.animateMapStatus(statusUpdate);
	}
}
