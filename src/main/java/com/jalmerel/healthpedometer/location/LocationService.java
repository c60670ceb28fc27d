package com.jalmerel.healthpedometer.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.util.DebugLog;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Singleton around a Baidu LocationClient. It filters each fix against the newest cached packet,
 * then forwards it to the registered listeners.
 */
public final class LocationService implements BDLocationListener {
	/**
	 * At most five fast fixes in a row are snapped back to the last position. The next fast fix
	 * resets the counter and is kept as reported.
	 */
	private final int maxCorrectionCount = 5;
	/**
	 * The cache holds the newest packet at index 0 and keeps at most 20 packets.
	 */
	private final int maxCachedPackets = 20;
	private final String logTag = "MyLocationManager";
	private int correctionCount = 0;
	private LocationClient locationClient = null;
	LinkedList<BDNotifyListener> notifyListeners = new LinkedList<BDNotifyListener>();
	private LinkedList<BDLocationListener> locationListeners = new LinkedList<BDLocationListener>();
	private LinkedList<LocationPacket> locationPackets = new LinkedList<LocationPacket>();
	private static LocationService instance = null;
	private boolean ignoreNetworkLocation = false;
	private BDNotifyListener notifyListener = new NotifyForwarder(this);

	private LocationService(Context context) {
		locationClient = new LocationClient(context);
		locationClient.setLocOption(getDefaultLocationOption(context));
		locationClient.registerLocationListener(this);
		locationClient.registerNotify(notifyListener);
	}

	public static LocationClientOption getDefaultLocationOption(Context context) {
		LocationClientOption locationOption = new LocationClientOption();
		// The timeout is 60000 ms.
		locationOption.setTimeOut(60000);
		locationOption.setProdName(context.getString(R.string.app_name));
		locationOption.setPriority(2);
		locationOption.setOpenGps(true);
		locationOption.disableCache(true);
		locationOption.setAddrType("all");
		locationOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		locationOption.setScanSpan(1);//只需要调用一次
		return locationOption;
	}

	/**
	 * Created lazily with the application context. destory() clears it, so the next call builds a
	 * new instance.
	 */
	public static LocationService getIntance() {
		if (instance == null) {
			instance = new LocationService(HealthApplication.getAppContext());
		}
		return instance;
	}

	public static LocationPacket getLocationPacket(BDLocation bdLocation) {
		LocationPacket locationPacket = new LocationPacket();
		locationPacket.mLatitude = bdLocation.getLatitude();
		locationPacket.mLongitude = bdLocation.getLongitude();
		locationPacket.mCity = bdLocation.getCity();
		locationPacket.mProvince = bdLocation.getProvince();
		locationPacket.mTime = System.currentTimeMillis();
		return locationPacket;
	}

	public static LocationClientOption getRepeatLocationOption(Context context) {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setTimeOut(60000);
		locationOption.setProdName(context.getString(R.string.app_name));
		locationOption.setPriority(1);
		locationOption.setOpenGps(true);
		locationOption.disableCache(true);
		locationOption.setAddrType("all");
		locationOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		// Requests a fix every 5000 ms.
		locationOption.setScanSpan(5000);
		return locationOption;
	}

	public static final boolean isAGPSOpen(Context context) {
		LocationManager lm;
		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled("network");
	}

	public static final boolean isGPSOpen(Context context) {
		LocationManager lm;
		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled("gps");
	}

	/**
	 * packet1 is the new fix and packet2 the reference. A null new fix is invalid, and a null
	 * reference accepts any fix. Identical coordinates are invalid. Otherwise the fix is valid
	 * only if latitude and longitude each differ by less than 0.2 degrees, e.g. 31.00 to 31.25 is
	 * rejected.
	 */
	public static boolean isNewLocationValid(LocationPacket locationPacket1,
			LocationPacket locationPacket2) {
		if (locationPacket1 == null)
			return false;
		if (locationPacket2 == null)
			return true;

		if (locationPacket2.mLatitude == locationPacket1.mLatitude
				&& locationPacket2.mLongitude == locationPacket1.mLongitude)
			return false;
		return Math.abs(locationPacket2.mLatitude - locationPacket1.mLatitude) < 0.2f
				&& Math.abs(locationPacket2.mLongitude
						- locationPacket1.mLongitude) < 0.2f;
	}

	/**
	 * Returns true once the broadcast is sent. It returns false only if the PendingIntent was
	 * canceled.
	 */
	public static final boolean openGPS(Context context) {
		boolean bResult;
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));

		try {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			pendingIntent.send();
			bResult = true;
		} catch (PendingIntent.CanceledException exception) {
			exception.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	public void cacheLocationPacket(LocationPacket locationPacket) {
		synchronized (locationPackets) {
			// When 20 packets are held, the oldest packet at the tail is dropped before the new
			// one goes to the front.
			if (locationPackets.size() >= maxCachedPackets) {
				locationPackets.remove(locationPackets.size() - 1);
			}
			locationPackets.add(0, locationPacket);
		}
	}

	/**
	 * After this call the object has no client and must not be used. getIntance() will build a new
	 * one.
	 */
	public void destory() {
		locationClient.stop();
		locationClient.removeNotifyEvent(notifyListener);
		synchronized (locationListeners) {
			locationListeners.clear();
		}
		notifyListeners.clear();
		locationClient = null;
		instance = null;
	}

	/**
	 * Returns the live cache list, not a copy. The rest of this class locks the list itself when
	 * touching it.
	 */
	public synchronized LinkedList<LocationPacket> getLocationPackets() {
		return locationPackets;
	}

	public LocationPacket getNewestLocationPacket() {
		LocationPacket locationPacket = null;
		synchronized (locationPackets) {
			if (locationPackets.size() > 0) {
				locationPacket = locationPackets.get(0);
			}
		}
		return locationPacket;
	}

	public boolean isStarted() {
		return locationClient.isStarted();
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation != null) {

			// Network fixes are dropped entirely while ignored, and listeners are not notified of
			// them.
			if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
					&& ignoreNetworkLocation) {
				return;
			}
			synchronized (locationPackets) {
				// 过滤数据，如果这次定位比上次定位大0.2个经纬度，则过滤掉该数据
				LocationPacket lastLocationPacket = getNewestLocationPacket();
				LocationPacket thisLocationPacket = getLocationPacket(bdLocation);
				if (lastLocationPacket != null) {
					if (isNewLocationValid(thisLocationPacket,
							lastLocationPacket)) {

						double dis = DistanceUtil.getDistance(new LatLng(
								thisLocationPacket.mLatitude,
								thisLocationPacket.mLongitude), new LatLng(
								lastLocationPacket.mLatitude,
								lastLocationPacket.mLongitude));

						double speed = 0;// 平均速度
						// Any jump of 500 m or more is treated as a speed of 5 so that it counts
						// as too fast.
						if (dis >= 500) {
							// 两点间距离大于500，直接设定一个大于5就可以了
							speed = 5.0;
						} else {
							// The time gap is divided to whole seconds. 100 m over 40 s gives 2.5
							// and is kept; 300 m over 50 s gives 6 and is corrected. A gap under
							// one second divides by zero and gives Infinity, which counts as fast.
							speed = dis
									/ ((thisLocationPacket.mTime - lastLocationPacket.mTime) / 1000);
						}

						DebugLog.writeStepCounterMessage(logTag, "distance:"
								+ dis + " speed:" + speed + " lastTime:"
								+ TimeUtil.getStringTime(lastLocationPacket.mTime, "yyyyMMdd HH:mm:ss") 
								+ " thisTime:"
								+ TimeUtil.getStringTime(
										thisLocationPacket.mTime,"yyyyMMdd HH:mm:ss") + " lastLocation:("
								+ lastLocationPacket.mLatitude + ","
								+ lastLocationPacket.mLongitude + ")"
								+ " thisLocation:("
								+ thisLocationPacket.mLatitude + ","
								+ thisLocationPacket.mLongitude + ")");

						if (speed < 5) {
							correctionCount = 0;
						} else {
							// 速度限制
							if (correctionCount < maxCorrectionCount) {
								DebugLog.writeStepCounterMessage(logTag,
										"correct:" + correctionCount
												+ " lastTime:"
												+ TimeUtil.getStringTime(
														lastLocationPacket.mTime,"yyyyMMdd HH:mm:ss")
												+ " thisTime:"
												+ TimeUtil
														.getStringTime(
																thisLocationPacket.mTime,
																"yyyyMMdd HH:mm:ss")
												+ " lastLocation:("
												+ lastLocationPacket.mLatitude
												+ ","
												+ lastLocationPacket.mLongitude
												+ ")" + " thisLocation:("
												+ thisLocationPacket.mLatitude
												+ ","
												+ thisLocationPacket.mLongitude
												+ ")");
								correctionCount++;

								// 校正
								thisLocationPacket.mLatitude = lastLocationPacket.mLatitude;
								thisLocationPacket.mLongitude = lastLocationPacket.mLongitude;
								bdLocation
										.setLatitude(lastLocationPacket.mLatitude);
								bdLocation
										.setLongitude(lastLocationPacket.mLongitude);
							} else {
								correctionCount = 0;
							}
						}
						// 过滤处理过的数据
						cacheLocationPacket(thisLocationPacket);

					} else {
						// A rejected fix is snapped to the last position but not cached, so the
						// newest packet keeps its older time.
						correctionCount++;
						// 校正
						thisLocationPacket.mLatitude = lastLocationPacket.mLatitude;
						thisLocationPacket.mLongitude = lastLocationPacket.mLongitude;
						bdLocation.setLatitude(lastLocationPacket.mLatitude);
						bdLocation.setLongitude(lastLocationPacket.mLongitude);
					}
				} else {
					// The first fix is cached without filtering.
					cacheLocationPacket(thisLocationPacket);
				}
			}
		}
		// Listeners are called even when bdLocation is null.
		if (locationListeners != null) {
			synchronized (locationListeners) {
				Iterator<BDLocationListener> iter = locationListeners
						.iterator();
				while (iter.hasNext()) {
					BDLocationListener o = iter.next();
					o.onReceiveLocation(bdLocation);
				}
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation bdLocation) {
		if (locationListeners != null) {
			synchronized (locationListeners) {
				Iterator<BDLocationListener> iter = locationListeners
						.iterator();
				while (iter.hasNext()) {
					BDLocationListener o = iter.next();
					o.onReceivePoi(bdLocation);
				}
			}
		}
	}

	/**
	 * A listener that is already registered is not added twice.
	 */
	public void registerOnLocationListener(
			BDLocationListener locationChangeListener) {
		synchronized (locationListeners) {
			if (!locationListeners.contains(locationChangeListener)) {
				locationListeners.add(locationChangeListener);
			}
		}
	}

	public void registerOnNotifyListener(BDNotifyListener notifyListener) {
		if (!notifyListeners.contains(notifyListener)) {
			notifyListeners.add(notifyListener);
		}
	}

	/**
	 * Starts the client if needed before requesting a fix.
	 */
	public void requestLocation() {
		start();
		locationClient.requestLocation();
	}

	public void setDefaultLocation(Context context) {
		setLocationOption(getDefaultLocationOption(context));
	}

	public void setIgnoreNetWorkLocation(boolean ignoreNetWorkLocation) {
		ignoreNetworkLocation = ignoreNetWorkLocation;
	}

	/**
	 * Stops a running client before applying the option. setLocationOption applies it without
	 * stopping and does nothing when the client is null.
	 */
	public void setLocOption(LocationClientOption locationClientOption) {
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		locationClient.setLocOption(locationClientOption);
	}

	public void setLocationOption(LocationClientOption locationClientOption) {
		if (locationClient != null)
			locationClient.setLocOption(locationClientOption);
	}

	public void setRepeatLocation(Context context) {
		setLocationOption(getRepeatLocationOption(context));
	}

	public void start() {
		if (!isStarted()) {
			locationClient.start();
		}
	}

	public void stop() {
		locationClient.stop();
	}

	public void unRegisterOnLocationListener(
			BDLocationListener locationChangeListener) {
		synchronized (locationListeners) {
			locationListeners.remove(locationChangeListener);
		}
	}

	public void unRegisterOnNotifyListener(BDNotifyListener notifyListener) {
		notifyListeners.remove(notifyListener);
	}
}
