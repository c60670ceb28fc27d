/*
 * Weather callback for onUpdate when nothing is cached. It keeps the context and ids from that
 * call; on success it stores the weather in the shared cache and redraws directly through
 * updateViews, with no broadcast. A failure leaves the widgets as drawn.
 */
package com.jalmerel.healthpedometer.widget;

import android.content.Context;

import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.weather.WeatherCallback;

class WidgetRefreshCallback implements WeatherCallback{

	final BaseHealthWidget widget;
	private final Context context;
	private final int[] appWidgetIds;
	WidgetRefreshCallback(BaseHealthWidget widget, Context context,int[] appWidgetIds)
	{
		this.widget = widget;
		this.context = context;
		this.appWidgetIds = appWidgetIds;
	}

	@Override
	public void onFail(AbsException e) {
	}
	
	@Override
	public void onSuccess(JalmeRelWeather weather) {
		BaseHealthWidget.lastWeather = weather;
		widget.updateViews(context, BaseHealthWidget.lastWeather, appWidgetIds);
	}
	
}
