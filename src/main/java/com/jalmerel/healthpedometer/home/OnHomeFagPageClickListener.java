/*
 * HomePagerAdapter asks these callbacks for the expanded steps and calorie messages and for data
 * on days missing from its map.
 */
package com.jalmerel.healthpedometer.home;

import com.jalmerel.healthpedometer.domain.HealthIndexData;

public interface OnHomeFagPageClickListener {
	public String showCalorieAdvert(int position);
	public String showStepsAdvert(int position);
	public HealthIndexData showDefaultData(long dateTime);
	public void onHealthClick(int position);
}
