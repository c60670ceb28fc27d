/*
 * PedometerService is a started, unbound Android service that feeds accelerometer readings into
 * the shared StepDetector. onCreate initialises the application and looks up the sensor manager.
 * Each start request registers the detector, and onDestroy unregisters it. The running flag keeps
 * registration and unregistration paired however many times start or stop is triggered.
 */
package com.jalmerel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.util.LogUtils;

public class PedometerService extends Service {
	private final String serviceTag = "PedometerService";
	private SensorManager sensorManager;
	private StepDetector stepDetector;

	private boolean running = false;

	private void init() {
		stepDetector = StepDetector.getStepDetector();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	private void prepareWork() {

	}

	private void releaseWork() {

	}

	public static void startPedometerService() {
		Context context = HealthApplication.getAppContext();
		Intent intent = new Intent(context, PedometerService.class);
		context.startService(intent);
	}

	public static void stopPedometerService() {
		Context context = HealthApplication.getAppContext();
		Intent intent = new Intent(context, PedometerService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Application-wide initialisation runs before init so that the StepDetector and sensor
		// manager are obtained afterwards.
		HealthApplication.getAppContext().initAll();
		init();
	}

	@Override
	public void onDestroy() {
		stopWork();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The framework's default onStartCommand calls onStart, so startWork can run twice for one
		// start request. The running guard keeps the listener from being registered twice.
		startWork();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startWork();
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * The detector is given this service as its context before registration, and running is set
	 * last.
	 */
	public void startWork() {
		if (!running) {
			LogUtils.w(serviceTag, "startWork");
			prepareWork();
			Sensor sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			stepDetector.setContext(this);
			// SENSOR_DELAY_UI is the rate at which accelerometer events reach the detector.
			sensorManager.registerListener(stepDetector, sensor,
					SensorManager.SENSOR_DELAY_UI);
			running = true;
		}
	}

	/**
	 * Unregistering comes before the detector's context is cleared. Calling this when not running
	 * does nothing.
	 */
	public void stopWork() {
		if (running) {
			LogUtils.w(serviceTag, "stopWork");
			releaseWork();
			sensorManager.unregisterListener(stepDetector);
			stepDetector.setContext(null);
			running = false;
		}

	}

}
