/*
 * Shows a weather result on the home fragment. The current temperature becomes the button's text,
 * the weather icon becomes its right-hand drawable, and the 24-hour PM2.5 value goes into the
 * PM2.5 view. A failure is only logged with the exception's message.
 */
package com.jalmerel.healthpedometer.fragment;

import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.weather.WeatherCallback;

class HomeWeatherCallback implements WeatherCallback {

	final HomeFagOld	homeFragment;

	HomeWeatherCallback(HomeFagOld homeFagOld) {
		super();
		this.homeFragment = homeFagOld;
	}

	@Override
	public void onFail(AbsException exception) {
		LogUtils.d("HomeFag", exception.getMessage());
	}

	@Override
	public void onSuccess(JalmeRelWeather weather) {
		this.homeFragment.weatherButton.setText(weather.mNowTemp);
		this.homeFragment.weatherButton
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						this.homeFragment.getResources().getDrawable(
								weather.mImgResourceID), null);
		this.homeFragment.pm25View.setText("PM2.5 "+ weather.mPM25In24H);
	}
}
