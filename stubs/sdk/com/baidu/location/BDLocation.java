// Stand-in for the Baidu location SDK's BDLocation (not the real SDK): one fix as LocationClient
// builds it from an Android Location (coordinates are passed on unconverted, not bd09ll).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    int locType;
    String city;
    String province;
    float radius;
    long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** TypeGpsLocation or TypeNetWorkLocation. */
    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    @Override
    public String toString() {
        return "BDLocation[" + locType + " " + latitude + "," + longitude + " " + province + " " + city + "]";
    }
}
