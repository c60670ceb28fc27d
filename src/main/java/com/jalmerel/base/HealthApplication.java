package com.jalmerel.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.BlueToothConnectTest;
import com.jalmerel.healthpedometer.activity.BlueToothLEConnectTest;
import com.jalmerel.healthpedometer.activity.UserInfoAct;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.service.PedometerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: screen size, the number font, the app notification, the auto tasks run on
 * step updates, and the start of the step counting service.
 */
public class HealthApplication extends Application {
	private static final int NOTIFICATION_ID = 1;

	public static HealthApplication instance;
	private static Typeface numberFont;

	boolean isScreenOn = true;
	final List<Runnable> stepDataCallbacks = new ArrayList<Runnable>();
	private AppReceiver appReceiver;
	private int screenWidth;
	private int screenHeight;

	public static HealthApplication getAppContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		initAll();
		autoStartComponent();
	}

	/** Sets up the work folders and the receiver of screen, time and step broadcasts, once. */
	public void initAll() {
		if (appReceiver != null) {
			return;
		}
		FileUtil.init();
		FileUtil.createCacheDir();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		appReceiver = new AppReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("jalmerel.stepdata.update");
		registerReceiver(appReceiver, filter);
	}

	public void autoStartComponent() {
		PedometerService.startPedometerService();
	}

	public boolean isScreenOn() {
		return isScreenOn;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void registerAutoTask(Runnable task) {
		synchronized (stepDataCallbacks) {
			if (!stepDataCallbacks.contains(task)) {
				stepDataCallbacks.add(task);
			}
		}
	}

	public void unRegisterAutoTask(Runnable task) {
		synchronized (stepDataCallbacks) {
			stepDataCallbacks.remove(task);
		}
	}

	public static Typeface getNumberFont(Context context) {
		if (numberFont == null) {
			numberFont = Typeface.createFromAsset(context.getAssets(), "font/lightcond.ttf");
		}
		return numberFont;
	}

	/** Opens the shoe screen of the Bluetooth mode set in settings (BLE unless switched off). */
	public static void openBlueToothAct(Activity activity, boolean realTest) {
		if (SharePreferenceHelper.getDefaultSharePrefenceHelper(activity).getBoolean("key_bluetooth_mode", true)) {
			BlueToothLEConnectTest.startBlueToothLEConnectTest(activity, realTest);
		} else {
			BlueToothConnectTest.startBlueToothConnectTest(activity, realTest);
		}
	}

	public static void showHealthAppNotification(String text) {
		Context context = getAppContext();
		Intent intent = new Intent(context, UserInfoAct.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setOngoing(true);
		getNotificationManager().notify(NOTIFICATION_ID, builder.build());
	}

	public static void cancelHealthAppNotification() {
		getNotificationManager().cancel(NOTIFICATION_ID);
	}

	private static NotificationManager getNotificationManager() {
		return (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The calorie, in cal, told as grams of fat burnt (1 g of fat is about 9 kcal). */
	public static String getCalorieDesc(float calorie) {
		return String.format("消耗%.0f千卡, 相当于燃烧了%.1f克脂肪", calorie / 1000, calorie / 9000);
	}

	/** The distance, in cm, told in km. */
	public static String getDistanceDesc(double distance) {
		return String.format("今天走了%.2f公里", distance / 100000);
	}

	public static String getHealthIndexDesc(int percent) {
		if (percent >= 100) {
			return "恭喜你, 今天的目标已经完成了!";
		}
		return "今天已完成目标的" + percent + "%, 继续加油!";
	}
}
