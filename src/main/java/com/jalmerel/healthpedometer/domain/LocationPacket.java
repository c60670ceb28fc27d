package com.jalmerel.healthpedometer.domain;

/***
 * 定位信息的数据包
 */
public class LocationPacket extends BaseDomain {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3514419781931235944L;

    /**
     * 纬度
     */
    public double mLatitude = 0.0;
    /**
     * 经度
     */
    public double mLongitude = 0.0;
    /**
     * 市
     */
    public String mCity = "";
    /***
     * 省
     */
    public String mProvince = "";
    /***
     * 时间
     */
    public long mTime = 0;

}
