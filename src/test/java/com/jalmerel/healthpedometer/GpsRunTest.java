package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.activity.DailyRecordFagAct;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.ShareStepRecordActivity;
import com.jalmerel.healthpedometer.activity.StepCounterActivity;
import com.jalmerel.healthpedometer.activity.StepDetailsActivity;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.sharesdk.ShareManager;
import com.jalmerel.healthpedometer.sharesdk.ShareSdkCallback;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.storage.SportInfoDao;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.service.UploadStepDataService;

import org.json.JSONObject;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Recording a walk with GPS fixes fed by the host, saving it, uploading and sharing it, and opening,
 * re-sharing and deleting a stored run; with native graphics, as the start command runs the app, so a
 * saved run's map picture is decoded when it reopens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void recordingShowsDistanceStepsAndCalorieAndFinishingSavesListsAndReopensTheRun() throws Exception {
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
        ShareStepRecordActivity reopened = openFirstRun(runs);
        assertEquals(String.valueOf(steps), text(reopened, R.id.run_step_txt));
        assertTrue(new java.io.File(FileUtil.bigDir + stored.get(0).stepBeginTime + ".jpg").exists());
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

    @Test
    public void pausingStopsTheClockAndContinuingRestartsIt() throws Exception {
        gps(true);
        MainFagAct main = runTab();
        main.findViewById(R.id.start_txt).performClick();
        StepCounterActivity recorder = Robolectric.buildActivity(StepCounterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleFor(1500);
        Thread.sleep(1100);
        idle();
        recorder.findViewById(R.id.pause_txt).performClick();
        assertEquals(recorder.getString(R.string.pause_counter), text(recorder, R.id.status_txt));
        assertEquals(recorder.getString(R.string.continue_counter), text(recorder, R.id.pause_txt));
        Thread.sleep(1100);
        idle();
        String paused = text(recorder, R.id.time_txt);
        Thread.sleep(2100);
        idle();
        assertEquals(paused, text(recorder, R.id.time_txt));

        recorder.findViewById(R.id.pause_txt).performClick();
        assertEquals(recorder.getString(R.string.step_counting), text(recorder, R.id.status_txt));
        assertEquals(recorder.getString(R.string.pause_counter), text(recorder, R.id.pause_txt));
        Thread.sleep(1100);
        idle();
        assertFalse(paused.equals(text(recorder, R.id.time_txt)));
    }

    @Test
    public void aStoredRunOpensFromTheRunsListAndIsSharedToTheFeed() throws Exception {
        int memberId = login("gps-stored");
        JSONObject up = uploadRun(memberId, 2600);
        DailyRecordFagAct runs = openRuns();
        ShareStepRecordActivity stored = openFirstRun(runs);
        assertEquals(View.VISIBLE, stored.findViewById(R.id.del).getVisibility());
        assertEquals("2600", text(stored, R.id.run_step_txt));
        assertEquals("2.0", text(stored, R.id.run_km_txt));
        assertEquals("20:00", text(stored, R.id.run_time_txt));

        stored.findViewById(R.id.share_app_img).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "分享成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        JSONObject post = get("/web/dynamic/personalDynamic.htm?memberId=" + memberId).getJSONArray("result")
                .getJSONObject(0).getJSONArray("dynamicList").getJSONObject(0);
        assertEquals(up.getJSONObject("response").getString("stepNo"), post.getString("onceStepNo"));
    }

    @Test
    public void deletingAStoredRunRemovesItOnTheServerInStorageAndFromTheList() throws Exception {
        int memberId = login("gps-delete");
        uploadRun(memberId, 2700);
        final DailyRecordFagAct runs = openRuns();
        int before = rows(runs);
        ShareStepRecordActivity stored = openFirstRun(runs);
        Intent opened = shadowOf(runs).getNextStartedActivityForResult().intent;

        stored.findViewById(R.id.del).performClick();
        assertTrue(stored.isFinishing());
        ShadowActivity shadow = shadowOf(stored);
        assertEquals(14, shadow.getResultCode());
        assertEquals(0, new SportInfoDao(context()).getbeforeTimeSportInfo(Long.MAX_VALUE, 10).size());
        shadowOf(runs).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        assertEquals(before - 1, rows(runs));
        assertFalse(shownTexts(runs).contains("2700"));
        final String page = "/web/step/queryOnceStep/" + memberId + ".htm";
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return get(page).getJSONObject("result").getJSONArray("dataList").length() == 0;
            }
        }));
    }

    @Test
    public void aFriendsRunOpensFromTheirPostWithTheServersTrackAndNumbers() throws Exception {
        int friend = login("gps-friend");
        String stepNo = uploadRun(friend, 2800).getJSONObject("response").getString("stepNo");
        call("/web/dynamic/shareDynamic.htm", "memberId=" + friend + "&onceStepNo=" + stepNo
                + "&nickName=friend&headImageUrl=");
        login("gps-me");
        final DynamicListActivity feed = Robolectric.buildActivity(DynamicListActivity.class,
                new Intent(context(), DynamicListActivity.class).putExtra("user_id", friend)).setup().get();
        final List<View> runBlocks = new java.util.ArrayList<View>();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                runBlocks.clear();
                views(feed.getWindow().getDecorView(), R.id.sportinfo_layout, runBlocks);
                return runBlocks.size() > 0 && runBlocks.get(0).getTag() instanceof Dynamic;
            }
        }));
        runBlocks.get(0).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(StepDetailsActivity.class.getName(), next.getComponent().getClassName());

        final StepDetailsActivity details = Robolectric.buildActivity(StepDetailsActivity.class, next).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2800".equals(text(details, R.id.run_step_txt));
            }
        }));
        // The track is drawn 800 ms after the map has loaded.
        idleFor(1000);
        assertEquals("2.0", text(details, R.id.run_km_txt));
        assertEquals("20:00", text(details, R.id.run_time_txt));
        assertEquals(SportInfo.getShowCalorieStr(90000), text(details, R.id.run_ka_txt));
        assertEquals(TRACK_POINTS, trackOf(details).getPoints().size());
    }

    @Test
    public void aStoredRunTheServerLacksIsUploadedBeforeItIsPosted() throws Exception {
        int memberId = login("gps-local");
        storeLocalRun(memberId, 1600);
        ShareStepRecordActivity stored = openFirstRun(openRuns());
        stored.findViewById(R.id.share_app_img).performClick();
        idleFor(1100); // the map picture is taken a second after the tap
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "分享成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        JSONObject run = get("/web/step/queryOnceStep/" + memberId + ".htm").getJSONObject("result")
                .getJSONArray("dataList").getJSONObject(0);
        assertEquals(1600, run.getInt("stepCount"));
        JSONObject post = get("/web/dynamic/personalDynamic.htm?memberId=" + memberId).getJSONArray("result")
                .getJSONObject(0).getJSONArray("dynamicList").getJSONObject(0);
        assertEquals(run.getString("stepNo"), post.getString("onceStepNo"));
        assertEquals(run.getString("imageUrl"), post.getString("onceStepTrailImage"));
        assertEquals(run.getInt("id"), new SportInfoDao(context()).getbeforeTimeSportInfo(Long.MAX_VALUE, 10).get(0).serviceId);
    }

    @Test
    public void deletingARunOnlyOnThePhoneRemovesItsRow() throws Exception {
        storeLocalRun(login("gps-local-delete"), 1650);
        ShareStepRecordActivity stored = openFirstRun(openRuns());
        stored.findViewById(R.id.del).performClick();
        assertEquals(14, shadowOf(stored).getResultCode());
        assertEquals(0, new SportInfoDao(context()).getbeforeTimeSportInfo(Long.MAX_VALUE, 10).size());
    }

    @Test
    public void aRunTheServerNoLongerHasShowsItsMessage() throws Exception {
        Robolectric.buildActivity(StepDetailsActivity.class,
                new Intent(context(), StepDetailsActivity.class).putExtra("key", "S999999")).setup();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "运动记录不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void onWifiTheMainScreenUploadsAStoredRunTheServerLacks() throws Exception {
        int memberId = login("gps-wifi");
        storeLocalRun(memberId, 1500);

        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainFagAct.class).setup();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(started);
        } while (!UploadStepDataService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(UploadStepDataService.class, started).create().startCommand(0, 1);

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new SportInfoDao(context()).getUploadSportInfo().isEmpty();
            }
        }));
        JSONObject up = get("/web/step/queryOnceStep/" + memberId + ".htm").getJSONObject("result")
                .getJSONArray("dataList").getJSONObject(0);
        assertEquals(1500, up.getInt("stepCount"));
        assertEquals(5, up.getString("stepLog").split("#").length);
        SportInfo stored = new SportInfoDao(context()).getbeforeTimeSportInfo(Long.MAX_VALUE, 10).get(0);
        assertEquals(up.getInt("id"), stored.serviceId);
        assertEquals(up.getString("stepNo"), stored.stepNo);
    }

    @Test
    public void aStoredRunSharesToWeiboAndWeChatWithAnAccountAndIsCancelledWithout() throws Exception {
        login("gps-weibo");
        uploadRun(UserInfo.getInstance().memberId, 2900);
        ShareStepRecordActivity stored = openFirstRun(openRuns());
        final List<String> results = new java.util.ArrayList<String>();
        final ShareStepRecordActivity screen = stored;
        ShareManager.getInstance(stored).SetShareSdkMgrCB(new ShareSdkCallback() {
            @Override
            public int ShareSdkOprCB(int action, String platform, String msg, Object obj) {
                results.add(action + " " + platform);
                return screen.ShareSdkOprCB(action, platform, msg, obj);
            }
        });
        SinaWeibo.setAccount("weibo-1", "token", "runner", "");
        ShareSDK.setAccount(Wechat.NAME, "wx-1", "token", "runner", "");

        stored.findViewById(R.id.share_weibo_img).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleFor(1100); // the map picture is taken a second after the tap
        assertTrue(new java.io.File(stored.getShareImgFilePath()).exists());
        stored.findViewById(R.id.share_weixin_img).performClick();
        assertEquals(java.util.Arrays.asList("4 SinaWeibo", "4 Wechat"), results);
        assertFalse(loading.isShowing());

        SinaWeibo.setAccount(null, null, null, null);
        ShareSDK.setAccount(Wechat.NAME, null, null, null, null);
        stored.findViewById(R.id.share_weibo_img).performClick();
        stored.findViewById(R.id.share_weixin_img).performClick();
        assertEquals(java.util.Arrays.asList("4 SinaWeibo", "4 Wechat", "6 SinaWeibo", "6 Wechat"), results);
        assertFalse(loading.isShowing());
    }

    @Test
    public void onAFinishedRunTheWeiboIconSharesWhenTurnedOnAndNotWhenTurnedOff() throws Exception {
        final ShareStepRecordActivity share = finish(record());
        final List<String> results = new java.util.ArrayList<String>();
        ShareManager.getInstance(share).SetShareSdkMgrCB(new ShareSdkCallback() {
            @Override
            public int ShareSdkOprCB(int action, String platform, String msg, Object obj) {
                results.add(action + " " + platform);
                return share.ShareSdkOprCB(action, platform, msg, obj);
            }
        });
        SinaWeibo.setAccount("weibo-2", "token", "runner", "");
        android.widget.ImageView weibo = (android.widget.ImageView) share.findViewById(R.id.share_weibo_img);
        weibo.performClick();
        assertEquals(R.drawable.share_weibo_on, shadowOf(weibo.getDrawable()).getCreatedFromResId());
        idleFor(1100);
        assertEquals(java.util.Arrays.asList("4 SinaWeibo"), results);

        weibo.performClick();
        idleFor(1100);
        assertEquals(R.drawable.share_weibo_off, shadowOf(weibo.getDrawable()).getCreatedFromResId());
        assertEquals(1, results.size());
    }

    // ------------------------------------------------------------------ helpers

    private static final int TRACK_POINTS = 10;

    /** A 20-minute run with a track of TRACK_POINTS fixes 0.002 degrees apart (about 2 km), put on the server. */
    private static JSONObject uploadRun(int memberId, int steps) throws Exception {
        long begin = System.currentTimeMillis() - 3 * 3600000L;
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < TRACK_POINTS; i++) {
            log.append(i == 0 ? "" : "#").append(begin + i * 1000L).append('|').append(LNG).append('|')
                    .append(31.0 + i * 0.002);
        }
        return call("/web/step/batchOnceStep.htm", "memberId=" + memberId + "&stepBeginTime=" + begin
                + "&stepEndTime=" + (begin + 1200000L) + "&stepCount=" + steps
                + "&stepMileage=200100&stepCalorie=90000&stepLogList=" + URLEncoder.encode(log.toString(), "UTF-8"));
    }

    /** A run of five fixes stored on the phone only (serviceId 0), as a run saved without upload is. */
    private static SportInfo storeLocalRun(int memberId, int steps) {
        SportInfo run = new SportInfo();
        run.memberId = memberId;
        run.stepBeginTime = System.currentTimeMillis() - 7200000L;
        run.stepEndTime = run.stepBeginTime + 1200000L;
        run.stepCount = steps;
        run.stepDistance = 100000;
        run.stepCalorie = 50000;
        LinkedList<LocationPacket> track = new LinkedList<LocationPacket>();
        for (int i = 0; i < 5; i++) {
            LocationPacket p = new LocationPacket();
            p.mTime = run.stepBeginTime + i * 1000L;
            p.mLatitude = 31.1 + i * 0.001;
            p.mLongitude = LNG;
            track.add(p);
        }
        run.addLocations(track);
        new SportInfoDao(context()).insertSportInfo(run);
        return run;
    }

    /** The runs list as finishing a run opens it, once it shows a run. */
    private static DailyRecordFagAct openRuns() throws Exception {
        final DailyRecordFagAct runs = Robolectric.buildActivity(DailyRecordFagAct.class,
                new Intent(context(), DailyRecordFagAct.class).putExtra("step", false)).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runsList(runs) != null && rows(runs) > 0;
            }
        }));
        return runs;
    }

    private static int rows(DailyRecordFagAct runs) {
        ListView list = runsList(runs);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the first run of the list and opens the screen it starts. */
    private static ShareStepRecordActivity openFirstRun(DailyRecordFagAct runs) {
        ListView list = runsList(runs);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        ShadowActivity.IntentForResult next = shadowOf(runs).peekNextStartedActivityForResult();
        assertEquals(ShareStepRecordActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareStepRecordActivity.class, next.intent).setup().get();
    }

    private static Polyline trackOf(android.app.Activity activity) {
        for (Overlay overlay : ((MapView) activity.findViewById(R.id.map_view)).getMap().getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    private static void views(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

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
        return login("gps-run");
    }

    private static int login(String imei) throws Exception {
        JSONObject reply = call("/web/member/register.htm", "status=0&imei=" + imei);
        int id = reply.getJSONObject("result").getInt("id");
        UserInfo user = UserInfo.getInstance();
        user.memberId = id;
        user.setLogining(true);
        return id;
    }

    private static JSONObject get(String path) throws Exception {
        return call(path, null);
    }

    private static JSONObject call(String path, String form) throws Exception {
        return new JSONObject(serverCall(path, form));
    }
}
