/*
 * Moves the step counter's map view to the latitude and longitude of one location packet.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.domain.LocationPacket;

class MapLocationRunnable implements Runnable{
	/**
	 * Reaches the activity through the poll runnable that scheduled this step once the map had
	 * loaded.
	 */
	final MapLocationPollRunnable parent;
	private final LocationPacket locationPacket;
	
	MapLocationRunnable(MapLocationPollRunnable parent, LocationPacket locationPacket){
		this.parent = parent;
		this.locationPacket = locationPacket;
	}
	@Override
	public void run() {
		parent.activity.setMapLocation(parent.activity.mapView, locationPacket.mLatitude, locationPacket.mLongitude);
	}
}
