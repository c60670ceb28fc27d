// Stand-in for the Baidu map SDK's MapStatusUpdate (not the real SDK): a pending change of centre
// and/or zoom, applied at once by BaiduMap.animateMapStatus (no animation).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** Bounds are fitted into a view of width x height px, taking level 18 as about 1 m per px. */
    MapStatus apply(MapStatus current, int width, int height) {
        LatLng t = target != null ? target : current.target;
        float z = zoom != null ? zoom : current.zoom;
        if (bounds != null) {
            t = bounds.getCenter();
            double ns = DistanceUtil.getDistance(bounds.northeast, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
            double ew = DistanceUtil.getDistance(new LatLng(t.latitude, bounds.southwest.longitude), new LatLng(t.latitude, bounds.northeast.longitude));
            int px = Math.min(width, height) > 0 ? Math.min(width, height) : 300;
            double span = Math.max(ns, ew);
            if (span > 0) z = (float) (18 - Math.log(span / px) / Math.log(2));
        }
        return new MapStatus(t, Math.max(3f, Math.min(21f, z)));
    }
}
