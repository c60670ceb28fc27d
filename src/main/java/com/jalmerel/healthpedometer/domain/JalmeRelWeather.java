/*
 * Holds one weather snapshot built from the result object of a server reply, and can be stored and
 * restored as a JSON string through Gson. Parsing keeps absent keys as null and appends a degree
 * sign to each temperature that is present.
 */
package com.jalmerel.healthpedometer.domain;

import com.google.gson.Gson;
import com.jalmerel.healthpedometer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己的天气数据类
 */
public class JalmeRelWeather extends BaseDomain {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -2891272486886177945L;

    public static final String TEMPERATURE_MARK = "°";

    /**
     * 城市
     */
    public String mCity;
    /**
     * 省份
     */
    public String mProvince;
    /**
     * 天气ID
     */
    public String mId;
    /**
     * 最高温度
     */
    public String mMaxTemp;
    /**
     * 最低温度
     */
    public String mMinTemp;
    /**
     * 当前温度
     */
    public String mNowTemp;
    /**
     * 天气状态（后台返回的值）
     */
    public String mWeather;
    /**
     * Defaults to a fixed drawable; ConstructFromJson changes neither this nor mProvince.
     */
    public int mImgResourceID = R.drawable.climacons_56;
    /**
     * pm2.5指数
     */
    public String mPM25;
    /**
     * 一天的PM2.5
     */
    public String mPM25In24H;
    /**
     * 空气质量
     */
    public String mAirQuality;

    /**
     * Throws JSONException when the text is not a JSON object; the object overload declares no
     * exception.
     */
    public static JalmeRelWeather ConstructFromJson(String inJsonStr) throws JSONException {

        return ConstructFromJson(new JSONObject(inJsonStr));

    }

    /**
     * Returns null for a null input or for a reply without a result object, so callers must check
     * before reading fields.
     */
    public static JalmeRelWeather ConstructFromJson(JSONObject inJsonObj) {
        JalmeRelWeather outObj = null;
        if (inJsonObj == null) {
            return outObj;
        }
        JSONObject tempJson = inJsonObj.optJSONObject("result");
        if (tempJson != null) {
            outObj = new JalmeRelWeather();
            // The null fallback leaves a missing key as null rather than an empty string, and the
            // suffix checks below rely on that.
            outObj.mCity = tempJson.optString("cityName", null);
            outObj.mId = tempJson.optString("id", null);
            outObj.mMaxTemp = tempJson.optString("maxTemp", null);
            outObj.mMinTemp = tempJson.optString("minTemp", null);
            outObj.mNowTemp = tempJson.optString("nowTemp", null);
            outObj.mWeather = tempJson.optString("stateDetailed", null);
            outObj.mPM25 = tempJson.optString("pm25", null);
            outObj.mPM25In24H = tempJson.optString("pm2524h", null);
            outObj.mAirQuality = tempJson.optString("quality", null);

            // For example a maxTemp of 25 becomes the text 25°, while an absent value stays null
            // instead of turning into a lone degree sign.
            if (outObj.mMaxTemp != null) outObj.mMaxTemp += TEMPERATURE_MARK;
            if (outObj.mMinTemp != null) outObj.mMinTemp += TEMPERATURE_MARK;
            if (outObj.mNowTemp != null) outObj.mNowTemp += TEMPERATURE_MARK;

        }
        return outObj;
    }

    public String toGSON() {
        return new Gson().toJson(this);
    }

    public static JalmeRelWeather fromGSON(String json) {
        return new Gson().fromJson(json, JalmeRelWeather.class);
    }

}
