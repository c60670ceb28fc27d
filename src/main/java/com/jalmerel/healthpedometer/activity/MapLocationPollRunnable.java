/*
 * Waits for the step-counter map to load by re-posting itself every 500 ms. Once loaded, it zooms
 * to the default level and, 300 ms later, moves to the given location.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.domain.LocationPacket;

class MapLocationPollRunnable implements Runnable{
	final StepCounterActivity activity;
	private final LocationPacket locationPacket;
	
	MapLocationPollRunnable(StepCounterActivity activity, LocationPacket locationPacket){
		this.activity = activity;
		this.locationPacket = locationPacket;
	}
	@Override
	public void run() {
		if(!activity.mapLoaded){
			// Polling has no limit and continues until mapLoaded turns true.
			activity.handler.postDelayed(this, 500);
		}else{
			activity.zoomMap(activity.defaultZoom);
			activity.handler.postDelayed(new MapLocationRunnable(this, locationPacket), 300);
		}
	}
}
