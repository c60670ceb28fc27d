/*
 * Weather result handler for HomeFag. On success it sets the weather button to the current
 * temperature with the weather icon drawn at its right end, and fills the PM2.5 label. On failure
 * it logs the exception's message.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.weather.WeatherCallback;

class HomeWeatherCallback2 implements WeatherCallback {
	final HomeFag fragment;
	HomeWeatherCallback2(HomeFag f) {
		fragment = f;
	}

	@Override
	public void onFail(AbsException e) {
		LogUtils.d("HomeFag", e.getMessage());
	}

	@Override
	public void onSuccess(JalmeRelWeather weather) {
		fragment.weatherButton.setText(weather.mNowTemp);
		fragment.weatherButton.setCompoundDrawablesWithIntrinsicBounds(null, null, fragment.getResources().getDrawable(weather.mImgResourceID), null);
		fragment.pm25View.setText("PM2.5 " + weather.mPM25In24H);
	}
}
