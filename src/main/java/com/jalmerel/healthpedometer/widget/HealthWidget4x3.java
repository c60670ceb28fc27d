/*
 * A standalone widget provider outside the base id store and weather flow; its update and delete
 * callbacks loop over the ids without changing any widget.
 */
package com.jalmerel.healthpedometer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class HealthWidget4x3 extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int i : appWidgetIds) {

		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
		}
	}

}
