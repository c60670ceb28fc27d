/*
 * Draws a larger widget layout with weather, steps, goal progress, calories, and a clock, date and
 * weekday, and opens the user info screen on tap. Full redraws go through updateViews in
 * BaseHealthWidget's flow. A broadcast with the custom action jalmerel.widgettime.update instead
 * triggers updateTime, which rewrites only the three time fields through a partial update.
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
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.Calendar;

public class HealthWidget4x2 extends BaseHealthWidget{
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Chinese weekday name;
	 * any other value yields the Monday name.
	 */
	private String getWeekName(int day_week)
	{
		String name = "星期一";
		switch(day_week)
		{
		case 1:
			name = "星期日";
			break;
		case 2:
			name = "星期一";
			break;
		case 3:
			name = "星期二";
			break;
		case 4:
			name = "星期三";
			break;
		case 5:
			name = "星期四";
			break;
		case 6:
			name = "星期五";
			break;
		case 7:
			name = "星期六";
			break;
		}
		return name;
	}
	
	private void updateTime(Context context)
	{
		// Ids come from the base class store, which reloads them from preferences if the in-memory
		// list is empty.
		int[] allIds = getAppWidgetIds();
		if(allIds == null || allIds.length <= 0)
		{
			LogUtils.w("HealthWidget4x2", "updateTime ---- AppWidgetIdArrayList is empty");
			return;
		}
		LogUtils.d("HealthWidget4x2", "updateTime");
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_4x2);
		Calendar cal = Calendar.getInstance();
		// The pattern has one space, so splitting yields exactly two tokens: a time like 08:05
		// becomes the clock, and the rest is the month-day text.
		String desc = TimeUtil.getStringTime(System.currentTimeMillis(), "HH:mm M月d日");
		String[] dateToks = desc.split(" ");
		String clock = dateToks[0];
		String date = dateToks[1];
		// The weekday comes from a separate Calendar read, not from the formatted string.
		String week = getWeekName(cal.get(Calendar.DAY_OF_WEEK));
		
		remoteViews.setTextViewText(R.id.widget_4x2_clock, clock);
		remoteViews.setTextViewText(R.id.widget_4x2_date, date);
		remoteViews.setTextViewText(R.id.widget_4x2_week,week);
		
		// 更新widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// A partial update keeps the step and weather views already shown and changes only the
		// time fields.
		appWidgetManager.partiallyUpdateAppWidget(getAppWidgetIds(), remoteViews);
		
	}
	
	@Override
	protected String getPrefKey() {
		// A distinct key keeps this provider's stored ids apart from HealthWidget4x1's list.
		return "widget4x2_appids";
	}
	
	@Override
	protected void updateViews(Context context, JalmeRelWeather weather,
			int[] appWidgetIds) {
		
		// As in the smaller widget, the passed ids only gate this check; the update goes to all
		// stored ids.
		if (appWidgetIds == null || appWidgetIds.length <= 0) {
			LogUtils.w("HealthWidget4x2", "updateView -- AppWidgetIdArrayList is empty");
			return;
		}
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_4x2);
		
		// 更新天气
		if (weather != null) {
			remoteViews.setTextViewText(R.id.widget_4x2_temperature, weather.mNowTemp);
			remoteViews.setImageViewResource(R.id.widget_4x2_weather, weather.mImgResourceID);
		}

		StepDetector stepdetector = StepDetector.getStepDetector();
		UserInfo mUserInfo = UserInfo.getInstance();
		if (stepdetector.isInit()) {
			int curSteps = stepdetector.getCurSteps();
			int goalSteps = stepdetector.calcGoalSteps(mUserInfo);
			remoteViews.setTextViewText(R.id.widget_4x2_step, String.valueOf(curSteps) + "步");
			remoteViews.setTextViewText(R.id.widget_4x2_target, goalSteps + "步");
			// Progress is capped at the goal, e.g. 12000 steps against 10000 shows 10000 of 10000.
			remoteViews.setProgressBar(R.id.widget_4x2_progressbar, goalSteps,Math.min(curSteps, goalSteps), false);
			remoteViews.setTextViewText(R.id.widget_4x2_calorle,SportInfo.getShowCalorieStr(stepdetector.calcStepCalorieHWT(curSteps, mUserInfo.height, mUserInfo.weight, 1)) + "千卡");
		}
		
		// The time fields must be redrawn here too, since updateAppWidget replaces the whole view,
		// including what updateTime set.
		Calendar cal = Calendar.getInstance();
		String desc = TimeUtil.getStringTime(System.currentTimeMillis(), "HH:mm M月d日");
		String[] dateToks = desc.split(" ");
		String clock = dateToks[0];
		String date = dateToks[1];
		String week = getWeekName(cal.get(Calendar.DAY_OF_WEEK));
		
		remoteViews.setTextViewText(R.id.widget_4x2_clock, clock);
		remoteViews.setTextViewText(R.id.widget_4x2_date, date);
		remoteViews.setTextViewText(R.id.widget_4x2_week,week);
		
		Intent paramintent = new Intent(context,UserInfoAct.class);
		paramintent.setAction(Intent.ACTION_MAIN);
		paramintent.addCategory(Intent.CATEGORY_LAUNCHER);
		remoteViews.setOnClickPendingIntent(R.id.widget_4x2_toplayout, PendingIntent.getActivity(
				context, 0, paramintent, 0));
		
		// 更新widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(getAppWidgetIds(), remoteViews);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base handler runs first, so standard update broadcasts still redraw; the custom
		// action adds a time-only refresh.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("jalmerel.widgettime.update".equals(action)){
			updateTime(context);
		}
	}
}
