/*
 * Fetches weather for a province and city, caches it in shared preferences, and reports it through
 * a WeatherCallback. requestWeather normalizes the place names into fields. It then answers from
 * the cached JSON when that is under two hours old and for the same place; otherwise it queues an
 * HTTP request with this object as the network callback. onSuccess parses the response, stamps it
 * with the stored city and province, and picks an icon from a lazily built description-to-drawable
 * map. It then hands the result to the callback before writing the cache and timestamp.
 * requestLastWeather reads the cache alone, with no age or place check.
 */
package com.jalmerel.healthpedometer.weather;

import android.content.Context;
import android.text.TextUtils;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher implements GJHttpCallBack {
	/**
	 * Shared request engine taken from the HttpPacketBuilder singleton; requests are queued on it
	 * with this fetcher as the response handler.
	 */
	private BrateMexManager engineManager;
	/**
	 * These fields are set only by requestWeather with valid input and read again when the
	 * response arrives. A second call before the first response replaces the place and listener
	 * that the first response will be reported with.
	 */
	private WeatherCallback callback;
	private String city;
	private String province;
	/**
	 * Needed in onSuccess to reach shared preferences; stays null until requestWeather has
	 * accepted a city and province.
	 */
	private Context context;

	public WeatherFetcher() {
		engineManager = HttpPacketBuilder.getInstance()
				.getConcurrentEngineManager();
	}

	/**
	 * Builds the map from a weather description string to a drawable id. Keys must match the
	 * response's description exactly, since applyWeatherImage does a plain lookup with no partial
	 * matching.
	 */
	public void initWeatherImg() {
		weatherImageIds = new HashMap<String, Integer>();
		weatherImageIds.put("晴", R.drawable.climacons_50);// 太阳
		weatherImageIds.put("多云", R.drawable.climacons_03);// 云
		weatherImageIds.put("晴转多云", R.drawable.climacons_03);// 云
		weatherImageIds.put("多云转小到中雨", R.drawable.climacons_03);// 云
		weatherImageIds.put("多云转小雨", R.drawable.climacons_03);// 云
		weatherImageIds.put("多云转晴", R.drawable.climacons_03);// 云
		weatherImageIds.put("多云转阴", R.drawable.climacons_03);// 云
		weatherImageIds.put("多云转阵雨", R.drawable.climacons_03);// 云
		weatherImageIds.put("多云转雷阵雨", R.drawable.climacons_03);// 云
		weatherImageIds.put("阴", R.drawable.climacons_01);// 云
		weatherImageIds.put("阴转多云", R.drawable.climacons_01);// 云
		weatherImageIds.put("阴转晴", R.drawable.climacons_01);// 云
		weatherImageIds.put("阴转阵雨", R.drawable.climacons_01);// 云
		weatherImageIds.put("阴转阵雪", R.drawable.climacons_53);// 雪
		weatherImageIds.put("阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("雷阵雨", R.drawable.climacons_52);// 雷雨
		weatherImageIds.put("雷阵雨伴有冰雹", R.drawable.climacons_54);// 雷雨
		weatherImageIds.put("雨夹雪", R.drawable.climacons_53);// 下雪
		weatherImageIds.put("小雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转小到中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转晴", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转阴", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("晴转小雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("晴转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("暴雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("暴雨转大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("暴雨转小雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("暴雨转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("浮尘转多云", R.drawable.climacons_03);// 云
		weatherImageIds.put("中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大到暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大到暴雨转中到大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大到暴雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大到暴雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大到暴雨转大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大到暴雨转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨转小雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小到中雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("特大暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转雷阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转小雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转晴", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转阴", R.drawable.climacons_08);// 雨
		weatherImageIds.put("雷阵雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("雷阵雨转大到暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("雷阵雨转大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("雷阵雨转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雪", R.drawable.climacons_26);// 雪
		weatherImageIds.put("小雪", R.drawable.climacons_26);// 雪
		weatherImageIds.put("中雪", R.drawable.climacons_26);// 雪
		weatherImageIds.put("大雪", R.drawable.climacons_26);// 雪
		weatherImageIds.put("暴雪", R.drawable.climacons_26);// 雪
		weatherImageIds.put("雾", R.drawable.climacons_29);// 雾
		weatherImageIds.put("冻雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("沙尘暴", R.drawable.climacons_51);// 沙尘
		weatherImageIds.put("阵雨转暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("阵雨转大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雨转中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中到大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转中到大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转大到暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转小雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转阴", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转阵雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转小到中雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("中雨转多云", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨转暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大雨转中到大雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("暴雨转大暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("大暴雨转特大暴雨", R.drawable.climacons_08);// 雨
		weatherImageIds.put("小雪转中雪", R.drawable.climacons_26);// 下雪
		weatherImageIds.put("中雪转大雪", R.drawable.climacons_26);// 下雪
		weatherImageIds.put("大雪转暴雪", R.drawable.climacons_26);// 下雪
		weatherImageIds.put("浮尘", R.drawable.climacons_51);
		weatherImageIds.put("扬沙", R.drawable.climacons_51);
		weatherImageIds.put("强沙尘暴", R.drawable.climacons_51);
		weatherImageIds.put("霾", R.drawable.climacons_40);
	}

	/**
	 * A network failure passes the engine's exception straight through; nothing is cached or
	 * cleared.
	 */
	@Override
	public void onFail(int statusCode, GJHttpBasePacket packet,
			AbsException error) {
		if (this.callback != null)
			this.callback.onFail(error);
	}

	@Override
	public void onSuccess(int statusCode, GJHttpBasePacket packet) {
		// The cast assumes the engine hands back the same packet type that requestWeather queued;
		// any other type would throw ClassCastException here.
		HttpClientCommonGetPacket clientPacket = (HttpClientCommonGetPacket) packet;
		JSONObject obj = clientPacket.jsonObject;
		JalmeRelWeather weather = null;
		// Only RuntimeException from parsing is caught; it is treated the same as a null result
		// and reported as a parse error below.
		try {
			weather = JalmeRelWeather.ConstructFromJson(obj);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (weather != null) {
			// The place comes from the fields, not the response, so isCachedForLocation later
			// compares against the same normalized names used for the request.
			weather.mCity = city;
			weather.mProvince = province;
			applyWeatherImage(weather);
			// The listener runs before the cache write, so an exception thrown from it would leave
			// the old cache and timestamp in place.
			if (this.callback != null)
				this.callback.onSuccess(weather);
			SharePreferenceHelper sharePreferenceHelper = SharePreferenceHelper
					.getDefaultSharePrefenceHelper(context);
			// This cache key is shared with requestWeather and requestLastWeather; the stored JSON
			// already carries the city, province and icon id.
			sharePreferenceHelper.saveString("icomwellweatherdata",
					weather.toGSON());
			// This timestamp is read by requestWeather's two-hour freshness test.
			sharePreferenceHelper.saveLong(
					"widget_weather_request_lasttime",
					System.currentTimeMillis());
		} else {
			if (this.callback != null) {
				this.callback.onFail(new AbsException("parse json error!"));
			}
		}
	}

	/**
	 * Null until the first applyWeatherImage call builds it.
	 */
	private HashMap<String, Integer> weatherImageIds;

	/**
	 * Sets the icon id from the description field; any description absent from the map, including
	 * null, gets the climacons_56 fallback.
	 */
	private void applyWeatherImage(JalmeRelWeather weather) {
		if (weatherImageIds == null)
			initWeatherImg();
		Integer intId = weatherImageIds.get(weather.mWeather);
		if (intId != null) {
			weather.mImgResourceID = intId;
		} else {
			weather.mImgResourceID = R.drawable.climacons_56;
		}
	}

	/**
	 * Returns the last cached weather regardless of its age or place and does not touch this
	 * fetcher's fields. A missing or empty cache gives onFail with "not exist data!".
	 */
	public void requestLastWeather(Context context, WeatherCallback callback) {
		SharePreferenceHelper sharePreferenceHelper = SharePreferenceHelper
				.getDefaultSharePrefenceHelper(context);
		String cachedString = sharePreferenceHelper.getString(
				"icomwellweatherdata", null);
		if (!TextUtils.isEmpty(cachedString)) {
			if (callback != null)
				callback.onSuccess(JalmeRelWeather.fromGSON(cachedString));
		} else {
			if (callback != null)
				callback.onFail(new AbsException("not exist data!"));
		}

	}

	/**
	 * Compares against the current city and province fields, so it must run after requestWeather
	 * has normalized them; TextUtils.equals treats two nulls as equal.
	 */
	private boolean isCachedForLocation(String cachedData) {
		JalmeRelWeather cached = JalmeRelWeather.fromGSON(cachedData);
		return cached != null && TextUtils.equals(cached.mCity, city)
				&& TextUtils.equals(cached.mProvince, province);
	}

	public void requestWeather(Context context, String province, String city,
			WeatherCallback callback) {
		// Both names must be non-empty; otherwise no state changes and the callback gets onFail.
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
			this.context = context;
			// Every 市 character is removed, so a city name ending in 市 loses that suffix.
			this.city = city.replace("市", "");
			this.province = province;
			// The replacements below start again from the raw province argument, not from
			// this.province, so when a name matches both this test and a later one, the later
			// result replaces the earlier.
			if (province.contains("省"))
				this.province = province.replace("省", "");
			if (province.contains("广西"))
				this.province = province.replace("壮族自治区", "");
			else if (province.contains("宁夏"))
				this.province = province.replace("回族自治区", "");
			else if (province.contains("新疆"))
				this.province = province.replace("维吾尔自治区", "");
			else if (province.contains("西藏"))
				this.province = province.replace("自治区", "");
			else if (province.contains("内蒙古"))
				this.province = province.replace("自治区", "");
			// For these three names the city argument is discarded and a fixed city string is sent
			// instead.
			if (this.province.contains("北京")
					|| this.province.contains("天津")
					|| this.province.contains("上海")) {
				this.city = "市中心";
			}
			this.callback = callback;
			SharePreferenceHelper sharePreferenceHelper = SharePreferenceHelper
					.getDefaultSharePrefenceHelper(context);
			long currentTime = System.currentTimeMillis();
			long lastRequestTime = sharePreferenceHelper.getLong(
					"widget_weather_request_lasttime", 0);
			String lastCacheData = sharePreferenceHelper.getString(
					"icomwellweatherdata", null);
			// Two hours is 1000*60*60*2 = 7,200,000 ms. With no saved timestamp, the default 0
			// makes the difference huge, so a first call goes to the network. Math.abs also forces
			// a fetch when the stored time lies more than two hours in the future.
			if (Math.abs(currentTime - lastRequestTime) > 1000 * 60 * 60 * 2
					|| TextUtils.isEmpty(lastCacheData)
					|| !isCachedForLocation(lastCacheData)) {
				// 上次缓存天气的信息超过2个小时
				HttpClientCommonGetPacket packet = MiscApiRequests
						.getJalmeRelWeather(this.province, this.city);
				// This call is asynchronous: the result arrives later in onSuccess or onFail of
				// this object.
				engineManager.putHttpEngine(packet, context, this);
			} else {
				// 上次缓存小于两个小时认为天气的信息有效
				if (this.callback != null)
					this.callback.onSuccess(JalmeRelWeather
							.fromGSON(lastCacheData));
			}
		} else {
			// Uses the argument, since this.callback was not updated on this path.
			if (callback != null) {
				callback.onFail(new AbsException("city or province is invalid!"));
			}
		}
	}
}
