/*
 * Receives the outcome of a weather lookup: either a parsed weather object or the exception that
 * stopped it.
 */
package com.jalmerel.healthpedometer.weather;

import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;

public interface WeatherCallback {
	void onFail(AbsException e);

	void onSuccess(JalmeRelWeather weather);
}
