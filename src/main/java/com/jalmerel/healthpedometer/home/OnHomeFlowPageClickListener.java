/*
 * HomeFlowAdapter asks showDefaultData for data on pages whose day is missing from its map.
 */
package com.jalmerel.healthpedometer.home;

import com.jalmerel.healthpedometer.domain.HealthIndexData;

public interface OnHomeFlowPageClickListener {
	public String showCalorieAdvert(int position);
	public String showStepsAdvert(int position);
	public HealthIndexData showDefaultData(long dateTime);
}
