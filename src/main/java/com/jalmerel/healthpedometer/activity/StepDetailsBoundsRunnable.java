/*
 * Draws the stored track on the step details map, then fits the map to all of its location points.
 */
package com.jalmerel.healthpedometer.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.jalmerel.healthpedometer.domain.LocationPacket;

import java.util.List;

class StepDetailsBoundsRunnable implements Runnable{
	final StepDetailsMapPollRunnable parent;
	StepDetailsBoundsRunnable(StepDetailsMapPollRunnable parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.drawTrack(parent.activity.locationPackets);
		final BaiduMap baiduMap = parent.activity.baiduMap;
		final List<LocationPacket> packets = parent.activity.locationPackets;
		// Reuses the step counter's static bounds helper, passing the details screen's own map and
		// location list.
		StepCounterActivity.locCurPositionBounds(packets, baiduMap);
	}
}
