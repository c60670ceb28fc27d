/*
 * Holds one exercise session: start and end times, steps, distance, calories and an ordered track
 * of location points, and builds it from server replies. The factories check the status code, copy
 * the session fields and pass the stepLog text to parseLocationStr, which appends the parsed
 * points to the track. The display helpers derive distance and speed either from that track or
 * from a distance in centimetres, truncating to two decimals rather than rounding. countMileage
 * also overwrites stepDistance, so each helper that calls it changes the object's state.
 */
package com.jalmerel.healthpedometer.domain;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bratemex.android.network.exception.AbsException;
import com.google.gson.Gson;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 运动信息的具体数据,包括开始时间、结束时间、步数、运动里程、定位数据包
 */
public class SportInfo extends BaseDomain {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -975057684992922730L;

    /**
     * 开始时间
     */
    public long stepBeginTime;

    /**
     * 结束时间
     */
    public long stepEndTime;
    /**
     * 步数
     */
    public int stepCount;
    /**
     * 速度
     */
    public float speed;
    /**
     * 距离
     */
    public double stepDistance;
    /**
     * 卡路里
     */
    public float stepCalorie;
    /**
     * 定位
     */
    private LinkedList<LocationPacket> mLocationPackets = new LinkedList<LocationPacket>();
    /**
     * 运动轨迹图片地址
     */
    public String onceStepTrailImage;
    /**
     * 本地运动图片
     */
    public String onceStepLocalImage;
    /**
     * 运动轨迹编号
     */
    public String stepNo;

    public int localId;

    public int memberId;
    /**
     * 服务器创建的id
     */
    public int serviceId;
    /**
     * 分享标记
     */
    public int share_flag;

    private final String COST_TIME_FORMAT = "%02d:%02d";

    public String toGSON() {
        return new Gson().toJson(this);
    }

    public static SportInfo fromGSON(String json) {
        return new Gson().fromJson(json, SportInfo.class);
    }

    /***
     * 添加定位信息
     *
     * @param inLocations
     */
    public void addLocations(LinkedList<LocationPacket> inLocations) {
        // The null check covers a list replaced by setmLocationPackets or by Gson. Points are
        // appended after any already held, not merged.
        if (mLocationPackets != null) {
            mLocationPackets.addAll(inLocations);
        }
    }

    /**
     * 计算运动距离
     *
     * @return 返回计算后的运动距离
     */
    public double countMileage() {
        // Sums the distances between each pair of consecutive points, so fewer than two points
        // give 0. The code treats the sum as metres and divides by 1000 elsewhere to get
        // kilometres.
        double tempTotleMileage = 0;
        if (mLocationPackets.size() > 1) {
            for (int i = 0; i < mLocationPackets.size() - 1; i++) {
                tempTotleMileage += DistanceUtil.getDistance(
                        new LatLng(mLocationPackets.get(i).mLatitude, mLocationPackets.get(i).mLongitude),
                        new LatLng(mLocationPackets.get(i + 1).mLatitude, mLocationPackets.get(i + 1).mLongitude));
            }
        }
        // Stores the total times 100 as centimetres, the unit that getShowavgMileage and
        // convertCMToMileage take; the return value stays unscaled.
        stepDistance = tempTotleMileage * 100;
        return tempTotleMileage;
    }

    public String getShowAvgMileage()
    {
        // Duration in whole seconds, at least 1 so the division below can never be by zero; for
        // example 600000 ms gives 600.
        int avgdiff = (int) (Math.max(1000, stepEndTime - stepBeginTime) /(long) 1000);
        // Metres per second times 3.6 gives km/h, so 1500 m over 600 s is 2.5 m/s and is shown as
        // 9.00.
        float useMileage = (float) ((countMileage() /avgdiff) * 3.6f);
        // Building the BigDecimal from the float's text avoids binary-fraction noise before
        // ROUND_DOWN truncates.
        BigDecimal b = new BigDecimal(String.valueOf(useMileage));

        return b.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    public static String getShowCalorieStr(float inCalorie)
    {
        // Divides by 1000 and truncates to two places, so 12345 gives 12.34.
        BigDecimal b = new BigDecimal(String.valueOf(inCalorie/1000));

        return b.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 由里程(厘米)和起止时间(毫秒)计算平均速度,单位 km/h
     */
    public static String getShowavgMileage(double inCMMileage , long inBegin , long inEnd)
    {
        // Same guard as getShowAvgMileage: a duration under one second counts as one second.
        int avgdiff = (int) (Math.max(1000, inEnd - inBegin) /(long) 1000);
        // Converts centimetres to metres first, so 150000 cm over 600000 ms is 1500 m in 600 s,
        // giving 9.00.
        float useMileage = (float) ((inCMMileage /100 /avgdiff) * 3.6f);
        BigDecimal b = new BigDecimal(String.valueOf(useMileage));

        return b.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }


    /***
     * 转化cm KM
     *
     * @param _cm
     * @return
     */
    public static float convertCMToMileage(double _cm) {
        // Centimetres to kilometres, then truncated: 123456 cm is 1.23456 km and is returned as
        // 1.23.
        String tempMileageStr = String.valueOf((_cm / 100.0) / 1000.0);
        BigDecimal bd2 = new BigDecimal(tempMileageStr);
        return bd2.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }


    /***
     * 将厘米转化为公里字符串,保留两位小数
     *
     * @return
     */
    public static String getShowMileage(double inMileage)
    {
        // This is the text of a float, so a whole value such as 2 km reads 2.0, not 2.00.
        return String.valueOf(convertCMToMileage(inMileage) );

    }

    /**
     * 将公里的小数转化为浮点数,只保留两位小数
     *
     * @return
     */
    public float getShowMileage()
    {
        // Recomputes the track distance, which also overwrites stepDistance, and converts metres
        // to kilometres before truncating to two places.
        double tempMileage = countMileage() / 1000;
        BigDecimal b = new BigDecimal(String.valueOf(tempMileage ));
        double temp = b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
        return (float) temp;

    }


    /**
     * 获取运动开始时间
     *
     * @return 返回运动开始时间
     */
    public long getStartTime() {
        return stepBeginTime;
    }

    /**
     * 设置运动开始时间
     *
     * @param startTime 运动开始时间
     */
    public void setStartTime(long startTime) {
        this.stepBeginTime = startTime;
    }

    /**
     * 获取运动结束时间
     *
     * @return 返回运动结束时间
     */
    public long getEndTime() {
        return stepEndTime;
    }


    public String getFormatTime() {
        // Combines the elements of TimeUtil.getBetweenTime as times[1]*60 + times[2] for the first
        // field and times[3] for the second, so 1, 5 and 7 give 65:07.
        int times[] = TimeUtil.getBetweenTime(new Date(stepBeginTime), new Date(stepEndTime));
        int totleMin = times[1] * 60 + times[2];
        final String cost_time = String.format(COST_TIME_FORMAT, totleMin, times[3]);

        return cost_time;
    }


    /**
     * 设置运动结束时间
     *
     * @param endTime 运动结束时间
     */
    public void setEndTime(long endTime) {
        this.stepEndTime = endTime;
    }

    /**
     * 获取运动步数
     *
     * @return 返回运动步数
     */
    public int getSteps() {
        return stepCount;
    }

    /**
     * 设置运动步数
     *
     * @param steps 运动步数
     */
    public void setSteps(int steps) {
        this.stepCount = steps;
    }

    /**
     * 获取运动平均速度
     *
     * @return 返回运动平均速度
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * 设置运动平均速度
     *
     * @param speed 运动平均速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 获取运动距离
     *
     * @return 返回运动距离
     */
    public double getDistance() {
        return stepDistance;
    }

    /**
     * 设置运动距离
     *
     * @param distance 运动距离
     */
    public void setDistance(double distance) {
        this.stepDistance = distance;
    }

    /**
     * 获取卡路里
     *
     * @return 返回卡路里
     */
    public float getStepCalorie() {
        return stepCalorie;
    }

    /**
     * 设置卡路里
     *
     * @param calorieCount 卡路里
     */
    public void setStepCalorie(float calorieCount) {
        this.stepCalorie = calorieCount;
    }


    /**
     * 获取每个定位数据包
     *
     * @return
     */
    public LinkedList<LocationPacket> getmLocationPackets() {
        return mLocationPackets;
    }

    /**
     * 设置LocationPacket数据包
     *
     * @param mLocationPackets LocationPacket数据包
     */
    public void setmLocationPackets(LinkedList<LocationPacket> mLocationPackets) {
        this.mLocationPackets = mLocationPackets;
    }


    /**
     * 获取当日显示的时间格式
     */
    public String getDayShowFormatTime() {
        return TimeUtil.getSportTime(stepBeginTime, stepEndTime);
    }

    public String getDayTime() {
        // Formats the start time as an eight-digit year-month-day key in the device's default time
        // zone; a new formatter is made on each call.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");

        return dfs.format(new java.util.Date(stepBeginTime));

    }


    /**
     * 生成 SportInfo
     *
     * @param json
     * @return
     * @throws AbsException
     */
    public static SportInfo createFromJson(JSONObject json) throws AbsException {
        // Expects result to be an array with the session at index 0 and the track at index 1. A
        // missing element or stepLog key throws and surfaces as AbsException.
        try {
            final SportInfo obj = new SportInfo();
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {
                final JSONArray array = json.getJSONArray("result");


                JSONObject infojson = array.getJSONObject(0);
                obj.serviceId = infojson.getInt("id");
                obj.memberId = infojson.getInt("memberId");
                obj.stepBeginTime = infojson.getLong("stepBeginTime");
                obj.stepCount = infojson.getInt("stepCount");
                obj.stepEndTime = infojson.getLong("stepEndTime");
                // Spaces are stripped before parsing. A non-numeric mileage throws
                // NumberFormatException, which is not wrapped.
                obj.stepDistance = Double.parseDouble(infojson.getString("stepMileage").replaceAll(" ", ""));
                obj.stepNo = infojson.getString("stepNo");
                // An absent calorie value parses as 0.
                obj.stepCalorie = Float.parseFloat(infojson.optString("stepCalorie", "0"));
                obj.onceStepTrailImage = infojson.optString("imageUrl", "");
                JSONObject latlngjson = array.getJSONObject(1);
                parseLocationStr(obj, latlngjson.getString("stepLog"));
                return obj;
            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

    /**
     * 生成 SportInfo
     *
     * @param json
     * @return
     * @throws AbsException
     */
    public static SportInfo createFromNetStepJson(JSONObject json) throws AbsException {
        // Accepts result either as one session object or as an array holding the session and an
        // optional track, and tries the object form first.
        try {
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {

                SportInfo obj = null;
                JSONObject _msg = json.optJSONObject("result");
                if (_msg == null) {
                    final JSONArray array = json.getJSONArray("result");
                    obj = createFromOnceStepJson(array.getJSONObject(0));
                    // The track element is optional here, and optString gives an empty string for
                    // a missing stepLog, which parseLocationStr ignores. These points are appended
                    // after any that createFromOnceStepJson already read from element 0.
                    if (array.length() > 1) {
                        JSONObject latlngjson = array.getJSONObject(1);
                        parseLocationStr(obj, latlngjson.optString("stepLog"));
                    }
                } else {
                    obj = createFromOnceStepJson(_msg);
                }
                return obj;

            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

    /**
     * 解析运动轨迹
     *
     * @param obj        SportInfo
     * @param locatoinLg 运动轨迹
     */
    private static void parseLocationStr(SportInfo obj, String locatoinLg) {
        // Null or empty text leaves the track unchanged.
        if (locatoinLg == null || locatoinLg.length() == 0)
            return;
        // Points are separated by # and each point's fields by |, in the order time, longitude,
        // latitude; for example 10|1.5|2.5#20|1.6|2.6 gives two packets.
        String[] arry = locatoinLg.split("#");
        LinkedList<LocationPacket> locations = new LinkedList<LocationPacket>();
        for (int i = 0; i < arry.length; i++) {
            LocationPacket location = new LocationPacket();
            // The | is swapped for # so that one split yields all three fields. A point with fewer
            // than three fields or with non-numeric text throws an unchecked exception that is not
            // turned into AbsException.
            String[] info = arry[i].replace("|", "#").split("#");
            location.mTime = Long.parseLong(info[0]);
            location.mLongitude = Double.parseDouble(info[1]);
            location.mLatitude = Double.parseDouble(info[2]);
            locations.add(location);
        }
        // Packets are collected in a separate list and appended in one step, so a failing point
        // means none of them are added.
        obj.addLocations(locations);
    }

    /**
     * Unlike createFromJson, this treats the times and step count as optional with a default of 0,
     * parses the session's own stepLog when present, and parses the mileage as a float.
     */
    public static SportInfo createFromOnceStepJson(JSONObject infojson) throws AbsException {
        try {
            final SportInfo obj = new SportInfo();
            obj.serviceId = infojson.getInt("id");
            obj.memberId = infojson.getInt("memberId");
            obj.stepBeginTime = infojson.optLong("stepBeginTime");
            obj.stepCount = infojson.optInt("stepCount");
            obj.stepEndTime = infojson.optLong("stepEndTime");
            obj.stepDistance = Float.parseFloat(infojson.getString("stepMileage").replaceAll(" ", ""));
            obj.stepNo = infojson.getString("stepNo");
            obj.stepCalorie = Float.parseFloat(infojson.optString("stepCalorie", "0"));
            obj.onceStepTrailImage = infojson.optString("imageUrl", "");
            String latlngjson = infojson.optString("stepLog", null);
            parseLocationStr(obj, latlngjson);
            return obj;
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

}
