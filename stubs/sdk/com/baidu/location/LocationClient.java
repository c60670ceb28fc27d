// Stand-in for the Baidu location SDK's LocationClient (not the real SDK, no Baidu location
// service). It hands on to Android's LocationManager: while started it listens to the network
// provider (and to GPS when the option opens it) on the main looper, and passes each host fix to the
// registered BDLocationListeners as a BDLocation, on the main thread. With a scan span under 1000 ms
// only the first fix after each requestLocation() is passed on; with a longer span every fix is.
// requestLocation() also passes on the newest last-known host fix, if any (posted). Coordinates are
// not converted. City and province come from the Location's extras "city"/"province" when present,
// otherwise from the nearest of a dozen large Chinese cities.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    // latitude, longitude, city, province
    private static final Object[][] CITIES = {
            {39.9042, 116.4074, "北京市", "北京市"}, {31.2304, 121.4737, "上海市", "上海市"},
            {39.0842, 117.2010, "天津市", "天津市"}, {29.5630, 106.5516, "重庆市", "重庆市"},
            {23.1291, 113.2644, "广州市", "广东省"}, {22.5431, 114.0579, "深圳市", "广东省"},
            {30.2741, 120.1551, "杭州市", "浙江省"}, {32.0603, 118.7969, "南京市", "江苏省"},
            {30.5928, 114.3055, "武汉市", "湖北省"}, {30.5728, 104.0668, "成都市", "四川省"},
            {34.3416, 108.9398, "西安市", "陕西省"}, {41.8057, 123.4315, "沈阳市", "辽宁省"}};

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final List<BDNotifyListener> notifyListeners = new CopyOnWriteArrayList<BDNotifyListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private volatile boolean pending;

    private final LocationListener hostListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onHostFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (started) {
            unsubscribe();
            subscribe();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void registerNotify(BDNotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) notifyListeners.add(listener);
    }

    public void removeNotifyEvent(BDNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            subscribe();
        }
    }

    public void stop() {
        started = false;
        pending = false;
        unsubscribe();
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 = requested, 1 = client not started, 2 = no listener registered. */
    public int requestLocation() {
        if (!started) return 1;
        if (listeners.isEmpty()) return 2;
        pending = true;
        final Location last = lastKnown();
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started && pending) {
                        pending = false;
                        deliver(last);
                    }
                }
            });
        }
        return 0;
    }

    private void subscribe() {
        long minTime = Math.max(1000, option.scanSpan);
        if (option.openGps) request(LocationManager.GPS_PROVIDER, minTime);
        request(LocationManager.NETWORK_PROVIDER, minTime);
    }

    private void request(String provider, long minTime) {
        try {
            locationManager.requestLocationUpdates(provider, minTime, 0, hostListener, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // provider missing or not allowed: no fixes from it
        }
    }

    private void unsubscribe() {
        try {
            locationManager.removeUpdates(hostListener);
        } catch (RuntimeException e) {
            // nothing registered
        }
    }

    private Location lastKnown() {
        Location best = null;
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (RuntimeException e) {
                // provider missing or not allowed
            }
        }
        return best;
    }

    private void onHostFix(Location location) {
        if (!started || location == null) return;
        if (option.scanSpan < 1000) {
            if (!pending) return;
            pending = false;
        }
        deliver(location);
    }

    private void deliver(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        bd.radius = location.getAccuracy();
        bd.time = location.getTime();
        Bundle extras = location.getExtras();
        if (extras != null && (extras.containsKey("city") || extras.containsKey("province"))) {
            bd.city = extras.getString("city");
            bd.province = extras.getString("province");
        } else {
            Object[] city = nearestCity(location.getLatitude(), location.getLongitude());
            bd.city = (String) city[2];
            bd.province = (String) city[3];
        }
        for (BDLocationListener listener : listeners) listener.onReceiveLocation(bd);
    }

    private static Object[] nearestCity(double lat, double lng) {
        Object[] nearest = null;
        float best = Float.MAX_VALUE;
        float[] d = new float[1];
        for (Object[] city : CITIES) {
            Location.distanceBetween(lat, lng, (Double) city[0], (Double) city[1], d);
            if (d[0] < best) {
                best = d[0];
                nearest = city;
            }
        }
        return nearest;
    }
}
