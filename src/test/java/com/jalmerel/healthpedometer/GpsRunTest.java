package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.activity.DailyRecordFagAct;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.ShareStepRecordActivity;
import com.jalmerel.healthpedometer.activity.StepCounterActivity;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.storage.SportInfoDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Recording a walk with GPS fixes fed by the host, saving it, uploading and sharing it, and opening,
 * re-sharing and deleting a stored run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsRunTest.GpsStatusLocationManager.class)
public class GpsRunTest extends AppTestBase {
    /** Metres between fixes, one fix a second: under the 5 m/s the location filter allows. */
    private static final double STEP_M = 4;
    private static final int POINTS = 16;
    /** The walk goes north; each recording carries on from where the last one ended. */
    private static double lat = 31.2304;
    private static final double LNG = 121.4737;

    /**
     * Robolectric refuses GpsStatus listeners on every SDK above 30; Android refuses them only to apps
     * targeting above 29, and this app targets 19, so here they are accepted as the platform does.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    /** Robolectric gives each test a new LocationManager; the app's location singleton must bind to it. */
    @Before
    public void newLocationService() {
        LocationService.getIntance().destory();
    }

    @Test
    public void startWithGpsOffShowsTheGpsDialogAndWithGpsOnOpensTheRecorder() throws Exception {
        gps(false);
        MainFagAct main = runTab();
        main.findViewById(R.id.start_txt).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shownTexts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.gps_open)));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        gps(true);
        main.findViewById(R.id.start_txt).performClick();
        assertEquals(StepCounterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingShowsDistanceStepsAndCalorieAndFinishingSavesAndListsTheRun() throws Exception {
        StepCounterActivity recorder = record();
        double km = Double.parseDouble(text(recorder, R.id.km_txt));
        assertEquals((POINTS - 1) * STEP_M / 1000, km, 0.011);
        int steps = Integer.parseInt(text(recorder, R.id.step_txt));
        assertTrue("steps " + steps, steps > km * 1000 && steps < km * 1000 / 0.4);
        float calorie = StepDetector.getStepDetector().calcStepCalorie(steps, UserInfo.getInstance(), 0);
        assertTrue(calorie > 0);
        assertEquals(SportInfo.getShowCalorieStr(calorie), text(recorder, R.id.kcal_txt));

        ShareStepRecordActivity share = finish(recorder);
        assertEquals(String.valueOf(steps), text(share, R.id.run_step_txt));
        share.findViewById(R.id.finish_txt).performClick();
        idleFor(1500);
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(DailyRecordFagAct.class.getName(), next.getComponent().getClassName());
        List<SportInfo> stored = new SportInfoDao(context()).getUploadSportInfo();
        assertEquals(1, stored.size());
        assertEquals(steps, stored.get(0).getSteps());
        assertTrue(stored.get(0).getmLocationPackets().size() >= 3);

        final DailyRecordFagAct runs = Robolectric.buildActivity(DailyRecordFagAct.class, next).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runsList(runs) != null && runsList(runs).getCount() > 1;
            }
        }));
        assertTrue(shownTexts(runs).contains(String.valueOf(steps)));
    }

    @Test
    public void sharingAFinishedRunToTheFeedUploadsItWithItsMapPicture() throws Exception {
        int memberId = login();
        final ShareStepRecordActivity share = finish(record());
        share.findViewById(R.id.share_app_img).performClick();
        share.findViewById(R.id.finish_txt).performClick();
        for (int i = 0; i < 300 && !share.isFinishing(); i++) {
            idleFor(100);
            Thread.sleep(50);
        }
        assertTrue(share.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        JSONObject run = get("/web/step/queryOnceStep/" + memberId + ".htm").getJSONObject("result")
                .getJSONArray("dataList").getJSONObject(0);
        assertTrue(run.getString("imageUrl").length() > 0);
        assertTrue(run.getString("stepLog").split("#").length >= 3);
        SportInfo stored = new SportInfoDao(context()).getbeforeTimeSportInfo(Long.MAX_VALUE, 10).get(0);
        assertEquals(run.getInt("id"), stored.serviceId);
        assertEquals(run.getString("stepNo"), stored.stepNo);
        assertEquals(run.getString("imageUrl"), stored.onceStepTrailImage);
        JSONObject post = get("/web/dynamic/personalDynamic.htm?memberId=" + memberId).getJSONArray("result")
                .getJSONObject(0).getJSONArray("dynamicList").getJSONObject(0);
        assertEquals(run.getString("stepNo"), post.getString("onceStepNo"));
        assertEquals(run.getString("imageUrl"), post.getString("onceStepTrailImage"));
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void gps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shownTexts(android.app.Dialog dialog) {
        java.util.ArrayList<String> texts = new java.util.ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static MainFagAct runTab() {
        UserInfo.getInstance().height = 170;
        UserInfo.getInstance().weight = 60;
        MainFagAct main = Robolectric.buildActivity(MainFagAct.class).setup().get();
        main.findViewById(R.id.actmain_SportDetailFag).performClick();
        idle();
        return main;
    }

    /** Starts a run from the run tab and walks POINTS fixes north, one a second. */
    private static StepCounterActivity record() throws Exception {
        gps(true);
        MainFagAct main = runTab();
        main.findViewById(R.id.start_txt).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StepCounterActivity recorder = Robolectric.buildActivity(StepCounterActivity.class, intent).setup().get();
        idleFor(1500);
        for (int i = 0; i < POINTS; i++) {
            lat += STEP_M / 111195.0;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(LNG);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager()).simulateLocation(fix);
            // The app asks for a fix every 5 s; the host's clock moves on so each one is passed on.
            idleFor(5000);
            Thread.sleep(1000);
        }
        Thread.sleep(1100);
        idle();
        return recorder;
    }

    /** Unlocks by sliding the thumb to the end, taps finish and opens the share screen it starts. */
    private static ShareStepRecordActivity finish(StepCounterActivity recorder) {
        recorder.findViewById(R.id.locked_img).performClick();
        View slider = recorder.findViewById(R.id.slidetounlock);
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        float x = slider.getPaddingLeft() + 2;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() * 2, y, 0));
        idle();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.close_img).getVisibility());
        recorder.findViewById(R.id.finish_txt).performClick();
        idle();
        assertTrue(recorder.isFinishing());
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(ShareStepRecordActivity.class, intent).setup().get();
    }

    private static ListView runsList(DailyRecordFagAct runs) {
        runs.findViewById(R.id.act_dailyrecord_stepData).performClick();
        return findList(runs.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A visitor member on the backend replacement, logged in as the app keeps it. */
    private static int login() throws Exception {
        JSONObject reply = call("POST", "/web/member/register.htm", "status=0&imei=gps-run");
        int id = reply.getJSONObject("result").getInt("id");
        UserInfo user = UserInfo.getInstance();
        user.memberId = id;
        user.setLogining(true);
        return id;
    }

    private static JSONObject get(String path) throws Exception {
        return call("GET", path, null);
    }

    private static JSONObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path)
                .openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(body);
    }
}
