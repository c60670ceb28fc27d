package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.service.PedometerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Counting the day's steps from the accelerometer: the Application starts PedometerService, which
 * registers the step detector; samples go in through the sensor manager at their real pace, today's
 * row and the broadcast come out.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {
    private static final int SAMPLE_MS = 20;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private long start = System.currentTimeMillis();
    private long sent;

    @Test
    public void stillPhoneCountsNothingAndAWalkCountsItsSteps() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the Application starts the step service", started);
        assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Robolectric.buildService(PedometerService.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf(sensorManager).hasListener(com.jalmerel.StepDetector.getStepDetector()));

        still(5000);
        HealthIndexData today = new HealthIndexDao(app).getHealthIndexData(TimeUtil.getTodayTime());
        assertNotNull(today);
        assertEquals(0, today.finishStep);

        shadowOf(app).clearBroadcastIntents();
        walk(40);
        still(3000);
        today = new HealthIndexDao(app).getHealthIndexData(TimeUtil.getTodayTime());
        assertTrue("counted " + today.finishStep, Math.abs(today.finishStep - 40) <= 3);
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        assertEquals(today.finishStep, today.stepMobileArray[hour]);
        assertTrue(today.calorie > 0);
        assertTrue(today.targetStep > 0);
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "jalmerel.stepdata.update".equals(intent.getAction());
        }
        assertTrue(broadcast);
    }

    /** A phone lying on a table: gravity on z with a little noise. */
    private void still(int ms) {
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < ms / SAMPLE_MS; i++) {
            send(0.02f * (float) random.nextGaussian(), 0.02f * (float) random.nextGaussian(),
                    9.81f + 0.02f * (float) random.nextGaussian());
        }
    }

    /** A walk at two steps a second: the vertical acceleration swings by 3 m/s² each step. */
    private void walk(int steps) {
        int samplesPerStep = 500 / SAMPLE_MS;
        for (int i = 0; i < steps * samplesPerStep; i++) {
            double phase = 2 * Math.PI * i / samplesPerStep;
            send(0.5f * (float) Math.sin(phase / 2), 0.3f, 9.81f + 3f * (float) Math.sin(phase));
        }
    }

    /** Sends one sample in real time: the detector reads the wall clock. */
    private void send(float x, float y, float z) {
        long due = start + SAMPLE_MS * ++sent;
        long wait = due - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[] { x, y, z }).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
