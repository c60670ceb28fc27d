// Stand-in for the Baidu map SDK's MyLocationConfigeration (sic; not the real SDK): how the
// my-location layer would be drawn. Only kept.
package com.baidu.mapapi.map;

public class MyLocationConfigeration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
