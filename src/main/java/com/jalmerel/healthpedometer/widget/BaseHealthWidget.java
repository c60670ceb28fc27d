/*
 * Shared base for home-screen widget providers. It keeps the ids of placed widgets in a list that
 * is mirrored as a JSON int array in shared preferences, under a key each subclass chooses, and it
 * drives the weather refresh. onUpdate records the ids. With no cached weather it fetches the last
 * weather; otherwise it redraws and, if the stored request time is over two hours old, starts a
 * location request. The location callback asks for weather by province and city, and the result
 * lands in the static lastWeather, which all subclasses share.
 */
package com.jalmerel.healthpedometer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.weather.WeatherFetcher;

import java.util.ArrayList;

public abstract class BaseHealthWidget extends AppWidgetProvider implements BDLocationListener{

	/**
	 * Cached weather shared by every provider subclass; the two weather callbacks write it and
	 * update broadcasts read it. Null means no weather yet, which makes onUpdate fetch it.
	 */
	public static JalmeRelWeather lastWeather = null;
	/**
	 * Non-null only while a location request started by this instance is pending;
	 * onReceiveLocation clears it, so at most one listener is registered per instance.
	 */
	private LocationService locator;
	/**
	 * In-memory id list, and also the lock for all id access; it starts empty and is filled from
	 * preferences on the first read.
	 */
	private ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();

	/**
	 * Copies the list under the lock and writes it as JSON, e.g. ids 3 and 7 become "[3,7]".
	 */
	private void saveAppWidgetIds() {
		// 保存widget的id
		int[] save;
		synchronized (appWidgetIds) {
			save = new int[appWidgetIds.size()];
			for (int i = 0; i < save.length; i++) {
				save[i] = appWidgetIds.get(i);
			}
		}
		SharePreferenceHelper spHelper = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext());
		spHelper.saveString(getPrefKey(), new Gson().toJson(save));
	}
	
	/**
	 * Appends the stored ids without clearing the list, so its only caller invokes it when the
	 * list is empty; a missing key leaves the list unchanged.
	 */
	private void loadAppWidgetIds() {
		String widgetIdArrayStr = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext()).getString(getPrefKey(), null);
		if (widgetIdArrayStr != null) {
			int[] loadIds = new Gson().fromJson(widgetIdArrayStr, int[].class);
			if (loadIds.length > 0) {
				for (int i = 0; i < loadIds.length; i++) {
					appWidgetIds.add(loadIds[i]);
				}
			}
		}
	}
	
	
	protected abstract String getPrefKey() ;
	protected abstract void updateViews(Context context,JalmeRelWeather weather,int[] appWidgetIds);
	protected void refreshWidgets(Context context, JalmeRelWeather weather) {
		updateViews(context, weather, getAppWidgetIds());
	}

	// 记录已经注册的widget的id。
	protected final void addAppWidgetIds(int[] ids) {
		if (ids == null) {
			return;
		}
		// 先移除原来的，防止重复
		removeAppWidgetIds(ids);
		// The removal above also reloaded saved ids into an empty list, so incoming ids merge with
		// them: saved [3] plus incoming [3,5] ends as [3,5].
		synchronized (appWidgetIds) {
			for (int i = 0; i < ids.length; i++) {
				appWidgetIds.add(ids[i]);
				LogUtils.w("BaseHealthWidget", "addAppWidgetIds:" + ids[i]);
			}
		}
		saveAppWidgetIds();
	}

	// 移除已经注册的widget的id
	protected final void removeAppWidgetIds(int[] ids) {
		if (ids == null) {
			return;
		}
		synchronized (appWidgetIds) {
			getAppWidgetIds(); // 列表为空时先从preference中读取
			for (int i = 0; i < ids.length; i++) {
				for (int m = 0; m < appWidgetIds.size(); m++) {
					// The Integer unboxes to int here, so ids compare by value.
					if (appWidgetIds.get(m) == ids[i]) {
						appWidgetIds.remove(m);
						LogUtils.w("BaseHealthWidget", "removeAppWidgetIds:"
								+ ids[i]);
					}
				}
			}
			saveAppWidgetIds();
		}
	}

	// 返回所有已经注册的widget的id
	protected final int[] getAppWidgetIds() {
		synchronized (appWidgetIds) {
			int len = appWidgetIds.size();
			if (len == 0) { // 应用挂了的情况，重新从preference中读取
				loadAppWidgetIds();
				len = appWidgetIds.size();
			}
			// Returns a fresh copy, so callers can't change the list through it.
			int[] allIds = new int[len];
			for (int i = 0; i < appWidgetIds.size(); i++) {
				allIds[i] = appWidgetIds.get(i);
			}
			return allIds;
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		LogUtils.d("BaseHealthWidget", "onDeleted");
		// 移除数据
		removeAppWidgetIds(appWidgetIds);
		
	}

	@Override
	public void onDisabled(Context context) {
		LogUtils.d("BaseHealthWidget", "onDisabled");
		super.onDisabled(context);
		// The framework calls onDisabled when the provider's last widget is removed, so the whole
		// stored id list for this key is dropped.
		SharePreferenceHelper spHelper = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext());
		spHelper.removeKey(getPrefKey());
	}

	@Override
	public void onEnabled(Context context) {
		LogUtils.d("BaseHealthWidget", "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.d("BaseHealthWidget", "onReceive");
		super.onReceive(context, intent);

		String action = intent.getAction();
		// The base dispatch calls onUpdate when the intent carries ids. This step then redraws
		// every stored id with the cached weather, so a bare update broadcast with no ids, like
		// the one sent after a weather fetch, still refreshes.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			refreshWidgets(context, lastWeather);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 记录或更新已经注册的widget的id。保存本地持久化。	
		addAppWidgetIds(appWidgetIds);

		// With nothing cached, the last known weather is fetched and drawn by the callback;
		// otherwise the widgets are drawn without weather data and a new location request may
		// start.
		LogUtils.d("BaseHealthWidget",
				"onUpdate appWidgetId:" + (new Gson()).toJson(appWidgetIds));
		// 刷新
		if (lastWeather == null)
			new WeatherFetcher().requestLastWeather(HealthApplication.getAppContext(), new WidgetRefreshCallback(this,context, appWidgetIds));
		else 
		{
			updateViews(context, null, appWidgetIds);
			
			SharePreferenceHelper widgetspf = SharePreferenceHelper.getDefaultSharePrefenceHelper(context);
			long last_update = widgetspf.getLong("widget_weather_request_lasttime",
					0);
			// Two hours is 7,200,000 ms; abs also covers a clock set backwards, and a never-stored
			// time of 0 always passes.
			if (Math.abs(System.currentTimeMillis() - last_update) > 60 * 60 * 2 * 1000) {
				// Skips a second registration while this instance's request is still pending.
				if(locator == null){
				LogUtils.w("BaseHealthWidget", "request Location");
				locator = LocationService.getIntance();
				locator.registerOnLocationListener(this);
				locator.requestLocation();
				}
			}
		}

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, and the listener stays registered.
		if (location != null) {
			// Unregistering and nulling the locator lets a later onUpdate start a new request.
			locator.unRegisterOnLocationListener(this);
			locator = null;
			LogUtils.w("BaseHealthWidget", "request weather");
			WeatherFetcher fetcher = new WeatherFetcher();
			// WeatherBroadcastCallback caches and broadcasts the result; it is not drawn here.
			fetcher.requestWeather(HealthApplication.getAppContext(),
					location.getProvince(), location.getCity(),new WeatherBroadcastCallback(this));
		}
		
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		
	}

	
}
