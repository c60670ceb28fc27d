/*
 * Supplies WeekReportAdapter with a default report for weeks without data, and handles page
 * clicks.
 */
package com.jalmerel.healthpedometer.home;

import android.view.View;

import com.jalmerel.healthpedometer.domain.HealthReport;

public interface HealthReportListener {
	public HealthReport showDefaultData(long time);
	public void holderOnclick(View view);
}
