/*
 * Static helpers for network, telephony, package, version and screen queries, most of which read
 * one application Context kept in a static field. regAppContext must run before appCtx, s,
 * getPackageName, the no-argument version methods, getBitmapFromResourceDrawable and the Screen
 * helpers, because each dereferences that field. Methods that take a Context parameter use it
 * instead of the stored one. getUserAgent chains several of the other methods into one
 * semicolon-separated string. The nested Screen class reads display metrics through appCtx and
 * caches only the density after its first read.
 */
package com.bratemex.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;
import java.util.UUID;

public class AndroidUtils {

	/**
	 * Null until regAppContext sets it; most readers throw NullPointerException while it is null.
	 */
	static Context context;
	

	/**
	 * 获取返回应用级别Context
	 */
	public static Context appCtx() {
		return context;
	}

	/**
	 * 判断当前网络类型 返回 2G 3G WIFI IDEN unknow
	 */
	public static String checkNetType(Context context) {
		// Every branch below overwrites this, so callers get "WIFI", "2G", "3G", "IDEN" or
		// "unknow".
		String netType = "";

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network; the getType call
			// then throws, and the catch below turns that into "unknow".
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";

			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = networkInfo.getSubtype();
				Log.d("subType", "subType:" + subType);
				// Maps the mobile subtype to a generation label; NETWORK_TYPE_UNKNOWN and any
				// subtype not listed fall to "unknow".
				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					netType = "IDEN";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					netType = "unknow";
					break;
				default:
					netType = "unknow";
					break;
				}
			} else {
				// Active networks that are neither wifi nor mobile end here.
				netType = "unknow";
			}
		} catch (Exception e) {
			e.printStackTrace();
			netType = "unknow";
		}

		Log.d("NetType", netType);
		return netType;
	}

	public static Bitmap getBitmapFromResourceDrawable(int id) {
		// Uses the stored context; decodeResource returns null when the resource cannot be decoded
		// as a bitmap.
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	public static String getDeivceID(Context context) {

		// Delegates entirely to DeviceTokenUtils with the given context.
		return DeviceTokenUtils.getDeviceToken(context);

	}

	public static String getPackageName() {

		String mPackageName = "";
		PackageManager manager;
		PackageInfo info;
		try {
			manager = context.getPackageManager();
			// Looks up the info by the context's own package name; any exception leaves the empty
			// string as the result.
			info = manager.getPackageInfo(context.getPackageName(), 0);
			mPackageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mPackageName;
	}

	public static String getResourceString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Get Service Provider Name
	 * 
	 * @return CMCC CUCC CNCC
	 */
	public static String getSPN(Context context) {
		String PROVIDERS_NAME = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId gives null when no subscriber id is available, which leaves the result
		// empty.
		String simSerialNumber = tm.getSubscriberId();
		if (simSerialNumber != null) {
			// Only the leading five digits are compared; any other prefix also leaves the result
			// empty.
			if (simSerialNumber.startsWith("46000")
					|| simSerialNumber.startsWith("46002")) {
				// 中国移动
				PROVIDERS_NAME = "CMCC";
			} else if (simSerialNumber.startsWith("46001")) {
				// 中国联通
				PROVIDERS_NAME = "CUCC";
			} else if (simSerialNumber.startsWith("46003")) {
				// 中国电信
				PROVIDERS_NAME = "CNCC";
			}
		}
		return PROVIDERS_NAME;
	}

	public static String getUUID() {
		// randomUUID yields 36 characters in 8-4-4-4-12 groups; these substrings drop the hyphens
		// at indexes 8, 13, 18 and 23, leaving 32 hex characters.
		String s = UUID.randomUUID().toString();
		return s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18)
				+ s.substring(19, 23) + s.substring(24);
	}

	public static String getUserAgent() {
		// Fields are appended as key:value; pairs in a fixed order, so an exception part way
		// through leaves only the fields built so far, and the empty catch returns that partial
		// string.
		final StringBuilder ua = new StringBuilder();
		try {
			ua.append("deviceid:").append(AndroidUtils.getDeivceID(context))
					.append(";");
			ua.append("os:").append("Andorid").append(";");
			ua.append("osversion:").append(Build.VERSION.RELEASE).append(";");

			ua.append("manufacturer:").append(Build.MANUFACTURER)
					.append(";");

			ua.append("model:").append(android.os.Build.MODEL).append(";");
			ua.append("network:").append(AndroidUtils.checkNetType(context))
					.append(";");
			ua.append("spn:").append(AndroidUtils.getSPN(context)).append(";");
			ua.append("appversion:").append(AndroidUtils.getVersion())
					.append(";");

			// Written as width x height in pixels, for example screen:1080x1920;.
			int[] wh = Screen.getDisplay();
			ua.append(
					"screen:").append(wh[0] + "x" + wh[1]).append(";");
		} catch (Exception e) {
		}

		return ua.toString();

	}

	/**
	 * 1. android:versionCode="1" 内部版本号 2. android:versionName="1.0" 版本显示名称
	 * 
	 * @return versionName(vversionCode)
	 */
	public static String getVersion() {
		String versionString = "";
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// For versionName 1.0 and versionCode 1 this gives "1.0(v1)"; a failed lookup leaves
			// the empty string.
			versionString = packInfo.versionName + "(v" + packInfo.versionCode
					+ ")";

			Log.d("verson", "verson:" + packInfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionString;
	}

	public static String getVersion(Activity act) {
		// Same lookup through the given Activity instead of the stored context, returning only
		// versionName, or "" on any exception.
		String mVersion = "";
		PackageManager manager;
		PackageInfo info;
		try {

			manager = act.getPackageManager();
			info = manager.getPackageInfo(act.getPackageName(), 0);
			mVersion = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVersion;
	}

	public static int getVersionCode() {
		// 获取packagemanager的实例
		int version = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// Stays 0 when the package lookup throws NameNotFoundException.
			version = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionName() {

		// 获取packagemanager的实例
		String version = "3.0.0";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// Replaces the "3.0.0" default, which the caller gets only when the lookup fails.
			version = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 判断BroadcastReceiver 是否已经注册并使用
	 * 
	 * @param context
	 * @param action
	 * @param className
	 *            BroadcastReceiver类名
	 */
	public static boolean hasBroadcastReceivers(Context context, String action,
			String className) {
		// queryBroadcastReceivers lists manifest-declared receivers for the action across
		// installed packages; each activityInfo.name is compared to className ignoring case, so
		// className must use the same qualified form.
		List<ResolveInfo> resInfos = context.getPackageManager()
				.queryBroadcastReceivers(new Intent(action), 0);

		for (ResolveInfo resInfo : resInfos) {
			Log.d("ResolveInfo", "packageName:"
					+ resInfo.activityInfo.packageName + "name:"
					+ resInfo.activityInfo.name);
			if (resInfo.activityInfo.name.equalsIgnoreCase(className))
				return true;
		}
		return false;
	}

	/**
	 * MobileConnected.
	 */
	public static boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				// Reports isAvailable() of the mobile network info; a null context or no mobile
				// network info gives false.
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return true 有网络链接 false 无网络链接
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// Same pattern for the active network: a null context or no active network gives
				// false.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE as the limit asks for all running services; each class name is
		// compared exactly, so serviceName must be the fully qualified class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * @return true 有wifi连接，否则false.
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				// Wifi counterpart of isMobileConnected, with the same null handling.
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static void regAppContext(Context context) {
		// Overwrites any earlier value, so the last registered Context is used by every later
		// no-argument call.
		AndroidUtils.context = context;
	}

	/*** 以下为拼接字符串形式相关 */
	public static String s(int resId) {
		return AndroidUtils.context.getResources().getString(resId);
	}

	public static String s(int resId, Object... args) {
		// args become format arguments for the string resource, so a resource "%1$d items" with
		// args 3 gives "3 items".
		return AndroidUtils.context.getResources().getString(resId, args);
	}

	/**
	 * Display helpers that reach the stored context through appCtx, so they also need
	 * regAppContext first.
	 */
	public static class Screen {

		/**
		 * -1 means not read yet; getDentisy replaces it on first call and returns the cached value
		 * afterwards.
		 */
		static float density = -1;

		public static int dp2pix(float dp) {
			// Converts dp to pixels with the current display metrics and truncates the fraction:
			// 10 dp at density 1.5 gives 15, and 7 dp at 1.5 gives 10.5, cut to 10.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp, AndroidUtils.appCtx().getResources().getDisplayMetrics());
		}

		/***
		 * 设置全屏模式
		 */
		public static void fullScreen(Activity activity) {
			// Passing the flag as both value and mask sets only that bit and leaves other window
			// flags unchanged.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		/**
		 * 获取屏幕像素密度(densityDpi)，首次获取后缓存
		 */
		public static float getDentisy() {
			if (Screen.density != -1) {
				return Screen.density;
			} else {
				// densityDpi is an integer dots-per-inch value, stored here as a float.
				Screen.density = Screen.getMetrics().densityDpi;
				return Screen.density;
			}
		}

		/***
		 * 获取屏幕分辨率
		 * 
		 * @return return[0] 宽度 return[1] 高度
		 */
		public static int[] getDisplay() {

			DisplayMetrics dm = Screen.getMetrics();
			int displayWidth = dm.widthPixels;
			int displayHeight = dm.heightPixels;
			int return0 = displayWidth;// 宽度PX
			int return1 = displayHeight;// 高度PX
			int[] ret = { return0, return1 };
			return ret;
		}

		/**
		 * @return 0 表示低配置手机 return 1 中配置手机 return 2 高配置手机
		 */
		public static int getHighOrLowDisplay() {

			int[] dispaly = getDisplay();

			// The total pixel count picks the tier: 480x800 = 384000 gives 0, 500x800 = 400000
			// gives 1, 720x1280 = 921600 gives 2.
			int countPixel = dispaly[0] * dispaly[1];

			if (countPixel <= 384000) {
				return 0;
			} else if (countPixel > 384000 && countPixel <= 409920) {

				return 1;
			} else {
				return 2;
			}

		}

		public static DisplayMetrics getMetrics() {

			// Read fresh on every call, unlike the cached density.
			DisplayMetrics metrics = AndroidUtils.appCtx().getResources()
					.getDisplayMetrics();
			return metrics;
		}

		public static void noWindowTitle(Activity activity) {
			// requestWindowFeature only works before the Activity's content view is set.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

	}
}
