// Stand-in for the Baidu map SDK's Polyline (not the real SDK): a line through points; only kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;

    /** As in the SDK, a polyline needs at least two points. The list is copied. */
    public void setPoints(List<LatLng> points) {
        this.points = checkPoints(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    static List<LatLng> checkPoints(List<LatLng> points) {
        if (points == null || points.size() < 2)
            throw new IllegalArgumentException("points count can not less than 2");
        if (points.contains(null)) throw new IllegalArgumentException("points list can not contains null");
        return new ArrayList<LatLng>(points);
    }
}
