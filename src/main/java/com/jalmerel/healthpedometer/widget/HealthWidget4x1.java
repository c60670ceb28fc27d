/*
 * Draws a widget layout with the current weather, today's steps, calories, distance and progress
 * toward the step goal, and opens the user info screen on tap; id storage and weather refresh come
 * from BaseHealthWidget, which calls updateViews.
 */
package com.jalmerel.healthpedometer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.UserInfoAct;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.util.LogUtils;

public class HealthWidget4x1 extends BaseHealthWidget {
	
	/**
	 * Preference key under which the base class stores this provider's widget ids; it must differ
	 * from the other subclasses' keys so their lists stay separate.
	 */
	private final static String PREFKEY = "widget4x1_appids";
	
	@Override
	protected String getPrefKey() {
		return PREFKEY;
	}
	
	@Override
	protected void updateViews(Context context, JalmeRelWeather weather,
			int[] appWidgetIds) {
		
		// The passed ids only gate this check; the final update targets every stored id from
		// getAppWidgetIds.
		if (appWidgetIds == null || appWidgetIds.length <= 0) {
			LogUtils.w("HealthWidget4x1", "AppWidgetIdArrayList is empty");
			return;
		}
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_4x1);
		
		// 更新天气
		if (weather != null) {
			// Null weather leaves the weather views unset.
			remoteViews.setTextViewText(R.id.widget_4x1_temperature, weather.mNowTemp);
			remoteViews.setImageViewResource(R.id.widget_4x1_weather, weather.mImgResourceID);
		}

		StepDetector stepdetector = StepDetector.getStepDetector();
		UserInfo mUserInfo = UserInfo.getInstance();
		// Step values are set only once the detector is initialized.
		if (stepdetector.isInit()) {
			int curSteps = stepdetector.getCurSteps();
			int goalSteps = stepdetector.calcGoalSteps(mUserInfo);
			remoteViews.setTextViewText(R.id.widget_4x1_step, String.valueOf(curSteps));
			remoteViews.setTextViewText(R.id.widget_4x1_calorle,SportInfo.getShowCalorieStr(stepdetector.calcStepCalorieHWT(curSteps, mUserInfo.height, mUserInfo.weight, 1)));
			remoteViews.setTextViewText(R.id.widget_4x1_distance,SportInfo.getShowMileage(stepdetector.calcDistance(curSteps, mUserInfo)));
			remoteViews.setTextViewText(R.id.widget_4x1_target, goalSteps + "步");
			// Progress is capped at the goal, so 12000 steps against a 10000 goal shows a full
			// bar.
			remoteViews.setProgressBar(R.id.widget_4x1_progressbar, goalSteps,Math.min(curSteps, goalSteps), false);
		}

		Intent paramintent = new Intent(context,UserInfoAct.class);
		// MAIN plus LAUNCHER makes a tap open UserInfoAct the way a launcher start does.
		paramintent.setAction(Intent.ACTION_MAIN);
		paramintent.addCategory(Intent.CATEGORY_LAUNCHER);
		remoteViews.setOnClickPendingIntent(R.id.widget_4x1_toplayout, PendingIntent.getActivity(
				context, 0, paramintent, 0));
		
		// 更新widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(getAppWidgetIds(), remoteViews);
	}
}
