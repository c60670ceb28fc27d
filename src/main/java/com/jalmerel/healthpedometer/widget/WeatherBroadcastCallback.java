/*
 * Weather callback used after a location-based fetch. On success it stores the weather in
 * BaseHealthWidget.lastWeather and sends a bare widget-update broadcast, so providers that receive
 * it redraw all stored ids from the cache. A failure leaves the cache unchanged.
 */
package com.jalmerel.healthpedometer.widget;

import android.content.Intent;

import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.weather.WeatherCallback;

class WeatherBroadcastCallback implements WeatherCallback{
	
	final BaseHealthWidget widget;
	WeatherBroadcastCallback (BaseHealthWidget widget)
	{
		this.widget = widget;
	}

	@Override
	public void onFail(AbsException e) {
	}
	
	@Override
	public void onSuccess(JalmeRelWeather weather) {
		LogUtils.w("BaseHealthWidget", "get weather");
		BaseHealthWidget.lastWeather = weather;
		
		Intent in = new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		HealthApplication.getAppContext().sendBroadcast(in);
	}
	
}
