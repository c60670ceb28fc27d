/*
 * Zooms the map to level 15 when it finishes loading, then unregisters itself.
 */
package com.jalmerel.healthpedometer.fragment;

import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;

class StepCounterMapLoadedCallback implements OnMapLoadedCallback {
    final StepCounterFragment stepCounterFragment;

    StepCounterMapLoadedCallback(StepCounterFragment stepCounterFragment) {
        this.stepCounterFragment = stepCounterFragment;
    }

    @Override
    public void onMapLoaded() {
        stepCounterFragment.zoomMap(15);
        //只在首次加载地图时缩放
        stepCounterFragment.baiduMap.setOnMapLoadedCallback(null);
    }
}
