/*
 * Builds a Weather from either of two JSON response shapes and can round-trip it through Gson
 * strings. ConstructFromJson reads a weatherinfo object with separate day and night values.
 * ConstructFromJson2 reads a result object with one current temperature. Both return null instead
 * of throwing when the input is null, the object is absent, or the city, the weather or either
 * temperature is missing.
 */
package com.jalmerel.healthpedometer.domain;

import com.google.gson.Gson;
import com.jalmerel.healthpedometer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather extends BaseDomain
{
	/** 温度符号 */
	public static final String TEMPERATURE_MARK = "°";

	private static final long serialVersionUID = 7173258898662013771L;

	
	public String mProvince;
	public String mCity;
	public String mId;
	public String mDayImg;
	public String mNightImg;
	public String mDayTemp;
	public String mNightTemp;
	/**
	 * Both image resource ids start at the same drawable, and neither parser here sets them.
	 */
	public int mDayImgResourceID = R.drawable.climacons_56;
	public int mNightImgResourceID = R.drawable.climacons_56;
	public String mWeather;
	
	public static Weather ConstructFromJson(String str) throws JSONException
	{
		// Unlike the JSONObject overload, this one throws JSONException when the string is not
		// valid JSON.
		return ConstructFromJson(new JSONObject(str));
	}
	
	public static Weather ConstructFromJson(JSONObject json)
	{
		Weather weather = null;
		if (json != null)
		{
			JSONObject object = json.optJSONObject("weatherinfo");
			if (object != null)
			{
				weather = new Weather();
				weather.mCity = object.optString("city", null);
				weather.mId = object.optString("cityid", null);
				// Day values come from the keys ending in 2 and night values from those ending in
				// 1.
				weather.mDayTemp = object.optString("temp2", null);
				weather.mDayImg = object.optString("img2", null);
				weather.mNightTemp = object.optString("temp1", null);
				weather.mNightImg = object.optString("img1", null);
				weather.mWeather = object.optString("weather", null);
				
				// The image fields and city id are not checked and may stay null.
				if (weather.mCity == null || 
					weather.mWeather == null ||
					weather.mDayTemp == null ||
					weather.mNightTemp == null)
				{
					weather = null;
				}
			}
		}
		
		return weather;
	}
	
	
	public static Weather ConstructFromJson2(JSONObject json)
	{
		Weather weather = null;
		if (json != null)
		{
			JSONObject object = json.optJSONObject("result");
			if (object != null)
			{
				weather = new Weather();
				weather.mCity = object.optString("cityName", null);
				weather.mId = object.optString("id", null);
				// Both temperatures take nowTemp, so day and night hold the same value.
				weather.mDayTemp = object.optString("nowTemp", null);
				weather.mDayImg = object.optString("img2", null);
				weather.mNightTemp = object.optString("nowTemp", null);
				weather.mNightImg = object.optString("img1", null);
				weather.mWeather = object.optString("stateDetailed", null);
				
				if (weather.mCity == null || 
					weather.mWeather == null ||
					weather.mDayTemp == null ||
					weather.mNightTemp == null)
				{
					weather = null;
				}
				else{
					// Only this parser appends the degree mark; for example, nowTemp "25" becomes
					// "25°".
					weather.mDayTemp = weather.mDayTemp + TEMPERATURE_MARK;
					weather.mNightTemp = weather.mNightTemp + TEMPERATURE_MARK;
				}
			}
		}
		
		return weather;
	}
	
	public static Weather fromGSON(String jsonString)
	{
		Gson gson = new Gson();		   
		
		return gson.fromJson(jsonString, Weather.class);
	}
	
	public String toGSON()
	{
		Gson gson = new Gson();		    
		
	    return gson.toJson(this);
	}
	
	/**
	 * Formats the Weather passed in, not this object; because it takes a parameter, it does not
	 * override Object.toString.
	 */
	public String toString(Weather weather)
	{
		return String.format("province:%s city:%s cityid%s dayTemp:%s dayImg:%s nightTemp:%s nightImg:%s weather:%s", 
				weather.mProvince,
				weather.mCity,
				weather.mId,
				weather.mDayTemp,
				weather.mDayImg,
				weather.mNightTemp,
				weather.mNightImg,
				weather.mWeather);
	}
}
