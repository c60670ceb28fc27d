/*
 * Holds one set of air-quality readings, either read from a flat JSON object or round-tripped as a
 * Gson string. The parser copies only seven of the fields, and the rest stay null unless they are
 * filled through fromGSON.
 */
package com.jalmerel.healthpedometer.domain;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PM25 extends BaseDomain {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7140345808720352086L;

    public String aqi;
    public String area;
    public String co;
    public String co_24h;
    public String no2;
    public String no2_24h;
    public String o3;
    public String o3_24h;
    public String o3_8h;
    public String o3_8h_24h;
    public String pm10;
    public String pm10_24h;
    public String pm2_5;
    public String pm2_5_24h;
    public String position_name;
    public String primary_pollutant;
    public String quality;
    public String so2;
    public String so2_24h;
    public String station_code;
    public String time_point;

    public String toGSON() {
        return new Gson().toJson(this);
    }

    public static PM25 fromGSON(String json) {
        return new Gson().fromJson(json, PM25.class);
    }

    /**
     * Throws JSONException if the text is not a JSON object.
     */
    public static PM25 ConstructFromJson(String inJsonStr) throws JSONException
    {

        return ConstructFromJson( new JSONObject(inJsonStr));

    }

    /**
     * Returns null for null input. An error key in the object is turned into a JSONException with
     * its text before any field is read.
     */
    public static PM25 ConstructFromJson(JSONObject inJsonObj) throws JSONException
    {
        PM25 outObj = null;
        if( inJsonObj == null)
        {
            return outObj;
        }
        String errorStr = inJsonObj.optString("error", null);
        if( errorStr != null)
        {
            throw new JSONException(errorStr);
        }

        outObj = new PM25();

        // optString without a fallback yields an empty string, not null, for a missing key.
        outObj.aqi = inJsonObj.optString("aqi");
        outObj.area = inJsonObj.optString("area");
        outObj.pm2_5 = inJsonObj.optString("pm2_5");
        outObj.pm2_5_24h = inJsonObj.optString("pm2_5_24h");
        outObj.primary_pollutant = inJsonObj.optString("primary_pollutant");
        outObj.quality = inJsonObj.optString("quality");
        outObj.time_point = inJsonObj.optString("time_point");

        return outObj;
    }

    /**
     * Formats the argument, not this object. Fields the parser leaves unset print as null; after
     * ConstructFromJson that includes position_name and station_code.
     */
    public String toString(PM25 inPM25)
    {
        return String.format( "aqi:%s area:%s pm2_5:%s pm2_5_24h:%s position_name:%s primary_pollutant:%s quality:%s station_code:%s time_point:%s",
                 inPM25.aqi,inPM25.area, inPM25.pm2_5,  inPM25.pm2_5_24h,  inPM25.position_name,  inPM25.primary_pollutant,  inPM25.quality,inPM25.station_code,inPM25.time_point);
    }

}
