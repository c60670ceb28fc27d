// Stand-in for the Baidu map SDK's BaiduMap (not the real SDK; nothing is rendered): the controller
// of a MapView. It keeps what the app puts on it (overlays, map status, my-location settings, gesture
// switches) so it can be checked, fires the map-loaded callback once its MapView has been laid out,
// and hands a Bitmap of the MapView to the snapshot callback.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    // The SDK's default view: central Beijing at level 12.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapLoadedCallback loadedCallback;
    private boolean myLocationEnabled;
    private MyLocationConfigeration myLocationConfigeration;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Called once, shortly after the MapView's first layout; not called if set after that. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    void mapLoaded() {
        OnMapLoadedCallback callback = loadedCallback;
        if (callback != null) callback.onMapLoaded();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        mapView.invalidate();
    }

    /** The overlays on the map, oldest first (a copy). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    /** Applied at once; the duration is ignored. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null) return;
        mapStatus = update.apply(mapStatus, mapView.getWidth(), mapView.getHeight());
        mapView.invalidate();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfigeration configeration) {
        myLocationConfigeration = configeration;
    }

    public MyLocationConfigeration getLocationConfigeration() {
        return myLocationConfigeration;
    }

    /** The callback gets, on the calling thread, a Bitmap of the MapView as it is drawn now. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback != null) callback.onSnapshotReady(mapView.snapshotBitmap());
    }
}
