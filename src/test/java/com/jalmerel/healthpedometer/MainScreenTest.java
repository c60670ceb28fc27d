package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.SettingAct;
import com.jalmerel.healthpedometer.activity.UserInfoAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.JalmeRelWeather;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.fragment.DiscoverFag;
import com.jalmerel.healthpedometer.fragment.HomeFag;
import com.jalmerel.healthpedometer.fragment.MeFag;
import com.jalmerel.healthpedometer.fragment.StepCounterFragment;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.healthpedometer.weather.WeatherCallback;
import com.jalmerel.healthpedometer.weather.WeatherFetcher;
import com.jalmerel.healthpedometer.widget.HealthWidget4x1;
import com.jalmerel.healthpedometer.widget.HealthWidget4x2;
import com.jalmerel.service.PedometerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The main screen: MainFagAct opens on the home tab after the splash, the home tab shows the
 * stored days (and fetches a missing one from the server), the weather of the city where the phone
 * is, the tab buttons, and the 4x1 / 4x2 home-screen widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /** The location singleton outlives the Robolectric application of the method before. */
    @Before
    public void freshLocationService() {
        LocationService.getIntance().destory();
    }

    /** A later launch: the splash, then the main screen on its home tab. */
    private MainFagAct openMainScreen() throws Exception {
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_is_first_open", false);
        final Activity splash = launch();
        assertEquals(UserInfoAct.class, splash.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash goes on to the main screen", next);
        assertEquals(MainFagAct.class.getName(), next.getComponent().getClassName());
        final MainFagAct main = Robolectric.buildActivity(MainFagAct.class, next).setup().get();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.homeFag_viewPager);
                return pager != null && pager.getAdapter() != null;
            }
        }));
        return main;
    }

    private static HealthIndexData day(long time, int[] hourly) {
        HealthIndexData data = new HealthIndexData();
        data.time = time;
        int sum = 0;
        for (int i = 0; i < 24; i++) {
            data.stepMobileArray[i] = hourly[i];
            data.combinaArray[i] = (short) hourly[i];
            sum += hourly[i];
        }
        data.finishStep = sum;
        data.targetStep = 10000;
        data.calorie = sum * 40;
        data.healthIndex = 60;
        return data;
    }

    private static View currentPage(MainFagAct main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.homeFag_viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Integer.valueOf(pager.getCurrentItem()).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void laterLaunchOpensTheHomeTabWithTodaysStepsBarsAndCalorie() throws Exception {
        int[] hourly = new int[24];
        hourly[8] = 1200;
        hourly[9] = 2345;
        new HealthIndexDao(context()).insertHealthData(day(TimeUtil.getTodayTime(), hourly));

        MainFagAct main = openMainScreen();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(HomeFag.class.getName()));
        View page = currentPage(main);
        assertEquals("3545", text(page, R.id.homeFag_hasStep));
        assertEquals("141.8", text(page, R.id.homeFag_calorie)); // 141800 cal -> 141.8
        assertEquals("10000", text(page, R.id.homeFag_targetStep));
        com.jalmerel.healthpedometer.ui.view.BarView bars =
                (com.jalmerel.healthpedometer.ui.view.BarView) page.findViewById(R.id.homeFag_barview);
        assertEquals(24, bars.getBarDataList().size());
        assertEquals(2345, bars.getBarDataList().get(9).total);
        assertTrue(shownTexts(main).contains("今天"));
    }

    /** POSTs a form straight to the backend replacement and returns its JSON reply. */
    private static JSONObject post(String path, String form) throws Exception {
        return new JSONObject(serverCall("/web" + path, form));
    }

    /** A member on the server, registered three days ago, who is the logged-in user of the app. */
    private static int loggedInMember() throws Exception {
        int memberId = post("/member/register.htm", "status=0&sex=1&height=170&weight=60")
                .getJSONObject("result").getInt("id");
        UserInfo user = UserInfo.getInstance();
        user.memberId = memberId;
        user.status = 1;
        user.phone = "13800000000";
        user.registerTime = TimeUtil.getTodayTime() - 3 * 86400000L;
        user.setLogining(true);
        return memberId;
    }

    @Test
    public void previousDayButtonShowsThatDayFetchedFromTheServer() throws Exception {
        int memberId = loggedInMember();
        long yesterday = TimeUtil.getTodayTime() - 86400000L;
        String date = TimeUtil.getStringTime(yesterday, "yyyy-MM-dd");
        StringBuilder form = new StringBuilder("memberId=" + memberId + "&stepTime=" + date);
        for (int i = 0; i < 24; i++) {
            form.append("&data").append(i).append('=').append(i == 10 ? 4321 : 0);
        }
        assertEquals(200, post("/step/phonestep.htm", form.toString()).getInt("code"));

        final MainFagAct main = openMainScreen();
        main.findViewById(R.id.homeFag_preDate).performClick();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = currentPage(main);
                return page != null && "4321".equals(text(page, R.id.homeFag_hasStep));
            }
        }));
        assertTrue(shownTexts(main).contains(TimeUtil.getStringTime(yesterday, "M月d日")));
        HealthIndexData stored = new HealthIndexDao(context()).getHealthIndexData(yesterday);
        assertNotNull("the fetched day is stored", stored);
        assertEquals(4321, stored.stepMobileArray[10]);
    }

    @Test
    public void aFixInBeijingShowsItsTemperatureAndPm25() throws Exception {
        final MainFagAct main = openMainScreen();
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(main).contains("PM2.5 62");
            }
        }));
        assertEquals("18°", ((TextView) main.findViewById(R.id.homeFag_weather)).getText().toString());
    }

    @Test
    public void eachTabButtonOpensItsTabAndTheAnalysisTabAsksForLogin() throws Exception {
        MainFagAct main = openMainScreen();
        main.findViewById(R.id.actmain_HealthAnalysisFag).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] buttons = {R.id.actmain_SportDetailFag, R.id.actmain_DiscoverFag, R.id.actmain_MeFag, R.id.actmain_HomeFag};
        Class<?>[] tabs = {StepCounterFragment.class, DiscoverFag.class, MeFag.class, HomeFag.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v4.app.Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.actmain_center);
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    shown = f;
                }
            }
            assertEquals(tabs[i], shown.getClass());
        }
    }

    @Test
    public void theHomeDateStandsOutFromItsBarAndImageButtonsShowTheirWords() throws Exception {
        MainFagAct main = openMainScreen();
        android.widget.TextSwitcher dateSwitcher = (android.widget.TextSwitcher) main.findViewById(R.id.homeFag_date);
        TextView date = (TextView) dateSwitcher.getCurrentView();
        assertEquals("今天", date.getText().toString());
        View bar = (View) dateSwitcher.getParent().getParent();
        assertNotEquals(((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor(), date.getCurrentTextColor());
        assertTrue(shownTexts(main).containsAll(java.util.Arrays.asList("蓝牙", "首页", "报告", "跑步", "发现", "我")));

        // The Me tab's title bar hides its back button and shows the bluetooth one, each with its word.
        main.findViewById(R.id.actmain_MeFag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTexts(main).contains("蓝牙"));
        assertFalse(shownTexts(main).contains("返回"));
        assertTrue(shownTexts(Robolectric.buildActivity(SettingAct.class).setup().get()).contains("返回"));
    }

    @Test
    public void widgetsShowTodaysSteps() throws Exception {
        int[] hourly = new int[24];
        hourly[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)] = 2468;
        new HealthIndexDao(context()).insertHealthData(day(TimeUtil.getTodayTime(), hourly));
        // the step service the Application starts takes up today's row on its first sample
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildService(PedometerService.class, started).create().startCommand(0, 1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[] {0f, 0f, 9.81f}).build());

        AppWidgetManager widgets = AppWidgetManager.getInstance(context());
        int id4x1 = shadowOf(widgets).createWidget(HealthWidget4x1.class, R.layout.widget_4x1);
        int id4x2 = shadowOf(widgets).createWidget(HealthWidget4x2.class, R.layout.widget_4x2);
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        View view4x1 = shadowOf(widgets).getViewFor(id4x1);
        View view4x2 = shadowOf(widgets).getViewFor(id4x2);
        assertEquals("2468", ((TextView) view4x1.findViewById(R.id.widget_4x1_step)).getText().toString());
        assertEquals("2468步", ((TextView) view4x2.findViewById(R.id.widget_4x2_step)).getText().toString());
        assertEquals("10000步", ((TextView) view4x1.findViewById(R.id.widget_4x1_target)).getText().toString());
    }

    /** Keeps what a weather request handed back. */
    private static class WeatherResult implements WeatherCallback {
        JalmeRelWeather weather;
        AbsException error;

        @Override
        public void onFail(AbsException e) {
            error = e;
        }

        @Override
        public void onSuccess(JalmeRelWeather w) {
            weather = w;
        }
    }

    @Test
    public void weatherNamesAreTrimmedItsTextGivesTheIconAndItIsKeptForTwoHours() throws Exception {
        final WeatherResult guangzhou = new WeatherResult();
        new WeatherFetcher().requestWeather(context(), "广东省", "广州市", guangzhou);
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guangzhou.weather != null || guangzhou.error != null;
            }
        }));
        assertEquals("27°", guangzhou.weather.mNowTemp);
        assertEquals(R.drawable.climacons_52, guangzhou.weather.mImgResourceID); // 雷阵雨
        assertEquals("广州", guangzhou.weather.mCity);

        WeatherResult again = new WeatherResult(); // within two hours: the cached weather, at once
        new WeatherFetcher().requestWeather(context(), "广东省", "广州市", again);
        assertEquals("广州", again.weather.mCity);

        final WeatherResult nanjing = new WeatherResult(); // another city: its own weather
        new WeatherFetcher().requestWeather(context(), "江苏省", "南京市", nanjing);
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nanjing.weather != null || nanjing.error != null;
            }
        }));
        assertEquals("南京", nanjing.weather.mCity);

        WeatherResult noCity = new WeatherResult();
        new WeatherFetcher().requestWeather(context(), "江苏省", "", noCity);
        assertNotNull(noCity.error);
    }

    /** Idles the main looper (moving its clock on) for about a second, for work that should not happen. */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static SharePreferenceHelper prefs() {
        return SharePreferenceHelper.getDefaultSharePrefenceHelper(context());
    }

    @Test
    public void startUpSendsBasicStatsOncePerMemberAndCountsTheOpensOfTheDay() throws Exception {
        final int memberId = loggedInMember();
        final String appOpenKey = "key_appopen_num" + TimeUtil.getStringTime(System.currentTimeMillis(), "yyyy-MM-dd");
        openMainScreen();
        assertTrue("the server took the stats", waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getString("key_basic_info", "").endsWith("," + memberId);
            }
        }));
        assertEquals(1, prefs().getInt(appOpenKey, 0));

        String posted = prefs().getString("key_basic_info", "");
        Robolectric.buildActivity(MainFagAct.class).setup();
        settle();
        assertEquals("not sent again for the same member", posted, prefs().getString("key_basic_info", ""));
        assertEquals(2, prefs().getInt(appOpenKey, 0));
    }

    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void storedDaysAreUploadedOnWifiOnly() throws Exception {
        final int memberId = loggedInMember();
        final long yesterday = TimeUtil.getTodayTime() - 86400000L;
        int[] hourly = new int[24];
        hourly[7] = 3210;
        new HealthIndexDao(context()).insertHealthData(day(yesterday, hourly));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        openMainScreen();
        settle();
        assertEquals("no upload off Wi-Fi", 0, new HealthIndexDao(context()).getHealthIndexData(yesterday).tag);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildActivity(MainFagAct.class).setup();
        final String date = TimeUtil.getStringTime(yesterday, "yyyy-MM-dd");
        assertTrue("the day reaches the server", waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post("/index/" + memberId + ".htm", "date=" + date).getInt("code") == 200;
            }
        }));
        assertEquals(1, new HealthIndexDao(context()).getHealthIndexData(yesterday).tag);
        assertTrue(post("/index/" + memberId + ".htm", "date=" + date).toString().contains("3210"));
    }

    @Test
    public void theNotificationShowsOnlyWhenTheSettingAsksAndGoesWithTheScreen() throws Exception {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        openMainScreen();
        assertEquals("off by default", 0, shadowOf(manager).size());

        prefs().saveBoolean("showLogo", true);
        org.robolectric.android.controller.ActivityController<MainFagAct> second =
                Robolectric.buildActivity(MainFagAct.class).setup();
        Notification shown = shadowOf(manager).getNotification(1);
        assertNotNull(shown);
        assertEquals(context().getString(R.string.app_name),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        second.pause().stop().destroy();
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void todaysPageFollowsStepUpdatesWhileTheScreenIsOn() throws Exception {
        int[] hourly = new int[24];
        hourly[8] = 1000;
        HealthIndexData today = day(TimeUtil.getTodayTime(), hourly);
        new HealthIndexDao(context()).insertHealthData(today);
        final MainFagAct main = openMainScreen();
        assertEquals("1000", text(currentPage(main), R.id.homeFag_hasStep));

        today.finishStep = 1500;
        today.stepMobileArray[8] = 1500;
        new HealthIndexDao(context()).updateHealthData(today);
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context().sendBroadcast(new Intent("jalmerel.stepdata.update"));
        settle();
        assertEquals("dropped while the screen is off", "1000", text(currentPage(main), R.id.homeFag_hasStep));

        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        context().sendBroadcast(new Intent("jalmerel.stepdata.update"));
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1500".equals(text(currentPage(main), R.id.homeFag_hasStep));
            }
        }));
    }

    /** Applies a partial widget update to the widget's view, as a launcher does; Robolectric leaves it out. */
    @Implements(AppWidgetManager.class)
    public static class PartialWidgetUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    @Test
    @Config(shadows = PartialWidgetUpdates.class)
    public void widget4x2ClockAndDateFollowTheMinuteTickWhileTheScreenIsOn() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context());
        shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true); // a full update replaces the views, as on a device
        int id = shadowOf(widgets).createWidget(HealthWidget4x2.class, R.layout.widget_4x2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView clock = (TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_4x2_clock);
        TextView date = (TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_4x2_date);
        clock.setText("");
        date.setText("");

        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no tick while the screen is off", "", clock.getText().toString());

        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        clock.setText("");
        date.setText("");
        String before = TimeUtil.getStringTime(System.currentTimeMillis(), "HH:mm");
        context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        String after = TimeUtil.getStringTime(System.currentTimeMillis(), "HH:mm");
        String shown = clock.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        assertEquals(TimeUtil.getStringTime(System.currentTimeMillis(), "M月d日"), date.getText().toString());
        // the tick touched only the time: a tap on the widget still opens the app
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_4x2_toplayout).performClick();
        assertEquals(UserInfoAct.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
