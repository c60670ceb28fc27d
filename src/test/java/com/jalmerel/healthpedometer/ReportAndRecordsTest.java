package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.healthpedometer.activity.DailyRecordFagAct;
import com.jalmerel.healthpedometer.activity.HistoryAct;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.MyRecordAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.MyRecord;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.home.HistoryAdapter;
import com.jalmerel.healthpedometer.home.HistoryItem;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.storage.SportInfoDao;
import com.jalmerel.healthpedometer.ui.view.NumberPicker;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;
import com.jalmerel.healthpedometer.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The weekly health report tab and the daily record lists, logged in with stored days.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndRecordsTest extends AppTestBase {
    private static final long DAY = 86400000L;
    private static int phoneSeq = 0;

    private String phone;

    @Before
    public void logIn() throws Exception {
        phone = "1380000" + String.format("%04d", ++phoneSeq);
        post("/sms/sendSms.htm", "phone", phone, "smsType", "register");
        JSONObject reg = post("/web/member/register.htm", "phone", phone, "password", "pw1234",
                "authCode", server.lastSmsCode(phone), "sex", "0", "birthdayYear", "1990", "height", "170", "weight", "65");
        int memberId = reg.getJSONArray("result").getJSONObject(0).getInt("id");
        // an account three weeks old
        backdateMember(memberId, TimeUtil.getTodayTime() - 21 * DAY);
        JSONObject login = post("/web/member/login.htm", "phone", phone, "password", "pw1234");
        // as LoginAct does
        UserInfo.getInstance().updateLoginData(login);
        UserInfo.getInstance().setLogining(true);
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_is_first_open", false);
        // The analysis tab keeps its store in a static made with the first activity; each test
        // method has a new application, as a new process would.
        Field store = Class.forName("com.jalmerel.healthpedometer.fragment.HealthAnalysisFag").getDeclaredField("dataLoader");
        store.setAccessible(true);
        store.set(null, null);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void analysisTabShowsThisWeeksReportAndSendsIt() throws Exception {
        storeDays(TimeUtil.getNowMondyTime(), TimeUtil.getTodayTime(), 60);
        final Activity main = openAnalysisTab();
        final long yearWeek = TimeUtil.getYearWeek(TimeUtil.getNowMondyTime());
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "60".equals(shownText(main, R.id.data_num)) && serverReport(yearWeek) != null;
            }
        }));
        int days = (int) ((TimeUtil.getTodayTime() - TimeUtil.getNowMondyTime()) / DAY) + 1;
        assertEquals("本周", shownText(main, R.id.healthas_frag_weektext));
        assertEquals("BMI:22.5", shownText(main, R.id.data_bmi));
        assertEquals("65", shownText(main, R.id.weight_num));
        List<String> sections = new ArrayList<String>();
        for (int id : new int[]{R.id.healthas_record_stepcount1, R.id.healthas_record_stepcount2, R.id.healthas_record_stepcount3,
                R.id.healthas_record_stepcount4, R.id.healthas_record_stepcount5, R.id.healthas_record_stepcount6}) {
            sections.add(shownText(main, id));
        }
        assertTrue(sections.toString(), sections.contains("早上6点-11点：共计走" + 1000 * days + "步"));
        JSONObject sent = serverReport(yearWeek);
        assertEquals(60, sent.getInt("healthConstant"));
        assertEquals(225, sent.getInt("bmiConstant"));
    }

    @Test
    public void previousWeekComesFromTheServer() throws Exception {
        long weekStart = TimeUtil.cutWeekTime(TimeUtil.getNowMondyTime(), 2);
        long yearWeek = TimeUtil.getYearWeek(weekStart);
        post("/web/report/addHealthReport.htm", "memberId", String.valueOf(UserInfo.getInstance().memberId),
                "year", String.valueOf(yearWeek / 100), "weekTime", String.valueOf(yearWeek % 100),
                "healthConstant", "77", "bmiConstant", "231", "weight", "66", "interval", "[1,2,3,4,5,6]");
        storeDays(TimeUtil.getNowMondyTime(), TimeUtil.getTodayTime(), 60);
        final Activity main = openAnalysisTab();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return "60".equals(shownText(main, R.id.data_num));
            }
        }));
        click(main, R.id.healthas_frag_preweek);
        click(main, R.id.healthas_frag_preweek);
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return "77".equals(shownText(main, R.id.data_num));
            }
        }));
        assertEquals("BMI:23.1", shownText(main, R.id.data_bmi));
        assertEquals("66.0", shownText(main, R.id.weight_num));
    }

    @Test
    public void editingTheWeightUpdatesTheReport() throws Exception {
        storeDays(TimeUtil.getNowMondyTime(), TimeUtil.getTodayTime(), 60);
        final Activity main = openAnalysisTab();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return "BMI:22.5".equals(shownText(main, R.id.data_bmi));
            }
        }));
        click(main, R.id.weight_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.int_part_picker)).setValue(80);
        dialog.findViewById(R.id.confirm_txt).performClick();
        final long yearWeek = TimeUtil.getYearWeek(TimeUtil.getNowMondyTime());
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject sent = serverReport(yearWeek);
                return "80".equals(shownText(main, R.id.weight_num)) && sent != null && sent.getInt("weight") == 80;
            }
        }));
        assertEquals("BMI:27.7", shownText(main, R.id.data_bmi));
        JSONObject member = post("/web/member/queryMember/" + UserInfo.getInstance().memberId + ".htm");
        assertEquals(80, member.getJSONArray("result").getJSONObject(0).getInt("weight"));
    }

    @Test
    public void dayDataListShowsTheStoredDays() throws Exception {
        storeDays(TimeUtil.getTodayTime() - 2 * DAY, TimeUtil.getTodayTime(), 55);
        final DailyRecordFagAct act = openDailyRecords();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(act, 0) == 3;
            }
        }));
        List<String> texts = shownTexts(act);
        assertTrue(texts.toString(), texts.contains(TimeUtil.getStringTime(TimeUtil.getTodayTime() - 2 * DAY, "M月d日")));
        assertTrue(texts.contains("3000"));
        assertTrue(texts.contains("55"));
    }

    @Test
    public void runsListShowsStoredAndServerRuns() throws Exception {
        long now = System.currentTimeMillis();
        SportInfo local = run(now - 3 * 3600000L, 1234);
        new SportInfoDao(context()).insertSportInfo(local);
        post("/web/step/batchOnceStep.htm", "memberId", String.valueOf(UserInfo.getInstance().memberId),
                "stepBeginTime", String.valueOf(now - 30 * 3600000L), "stepEndTime", String.valueOf(now - 29 * 3600000L),
                "stepCount", "4321", "stepMileage", "3000", "stepCalorie", "150000");
        final DailyRecordFagAct act = openDailyRecords();
        act.findViewById(R.id.act_dailyrecord_stepData).performClick();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(act, 1) == 2;
            }
        }));
        List<String> texts = shownTexts(act);
        assertTrue(texts.toString(), texts.contains("1234"));
        assertTrue(texts.toString(), texts.contains("4321"));

        // pulled down again with a new run stored; the list lays out (its height changes) while
        // the load runs, before the UI thread has handled anything
        new SportInfoDao(context()).insertSportInfo(run(now - 3600000L, 5678));
        ListView list = findList(act.getSupportFragmentManager().getFragments().get(1).getView());
        ((PullToRefreshListView) list.getParent()).setRefreshing(true);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getSimpleName().equals("DailyStepLoadThread")) {
                t.join();
            }
        }
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(act).contains("5678");
            }
        }));
        assertEquals(3, rowsOf(act, 1));
    }

    @Test
    public void myRecordShowsTheServersTotalsSinceRegistration() throws Exception {
        String memberId = String.valueOf(UserInfo.getInstance().memberId);
        for (int i = 3; i <= 4; i++) {
            post("/web/health/save.htm", "memberId", memberId, "recordTime",
                    TimeUtil.getStringTime(TimeUtil.getTodayTime() - i * DAY, "yyyy-MM-dd"), "healthIndex", "60",
                    "stepCount", String.valueOf(1000 * i), "calorie", "120000", "stepGoal", "8000");
        }
        long begin = System.currentTimeMillis() - 30 * 3600000L;
        post("/web/step/batchOnceStep.htm", "memberId", memberId, "stepBeginTime", String.valueOf(begin),
                "stepEndTime", String.valueOf(begin + 5400000L), "stepCount", "2000", "stepMileage", "1500", "stepCalorie", "70000");
        final Activity act = openMyRecord();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "7000".equals(text(act, R.id.act_myrecord_recordStep));
            }
        }));
        assertEquals(TimeUtil.getStringTime(TimeUtil.getTodayTime() - 21 * DAY, "自yyyy年M月d日起,您的运动量"),
                text(act, R.id.act_myrecord_recordTime));
        assertEquals("3500", text(act, R.id.act_myrecord_avgStep));
        assertEquals("240.00", text(act, R.id.act_myrecord_avgCalorie));
        assertEquals("1.5", text(act, R.id.act_myrecord_sumTime));
        MyRecord saved = new Gson().fromJson(SharePreferenceHelper.getDefaultSharePrefenceHelper(context())
                .getString("key_myrecord_data", null), MyRecord.class);
        assertEquals(7000, saved.stepCnt);
    }

    @Test
    public void historyListTitleSwitchesBetweenAllAndSingleRecords() throws Exception {
        // nothing in the app starts HistoryAct; it is opened as its manifest entry allows
        Activity act = Robolectric.buildActivity(HistoryAct.class).setup().get();
        act.findViewById(R.id.tv_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_one).performClick();
        assertTrue(!popup.isShowing());
        assertEquals("单次运动记录", text(act, R.id.tv_title));
        act.findViewById(R.id.tv_title).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all).performClick();
        assertEquals("全部运动记录", text(act, R.id.tv_title));
        assertEquals(0, ((ListView) act.findViewById(R.id.lv_content)).getAdapter().getCount());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void tipsIconExplainsTheWeeksScore() throws Exception {
        storeDays(TimeUtil.getNowMondyTime(), TimeUtil.getTodayTime(), 70);
        final Activity main = openAnalysisTab();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return "70".equals(shownText(main, R.id.data_num));
            }
        }));
        click(main, R.id.data_tips_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康指数", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.text_view)).getText().toString().contains("得分为70分"));
    }

    @Test
    public void dayDataListSkipsDaysWithoutStepsAndStopsAtAMissingDay() throws Exception {
        long today = TimeUtil.getTodayTime();
        storeDay(today, 3000, 50);
        storeDay(today - DAY, 0, 0);
        storeDay(today - 2 * DAY, 4000, 70);
        storeDay(today - 4 * DAY, 5000, 80);
        final DailyRecordFagAct act = openDailyRecords();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(act, 0) == 2;
            }
        }));
        List<String> texts = shownTexts(act);
        assertTrue(texts.toString(), texts.contains("4000"));
        assertTrue(texts.toString(), !texts.contains("5000"));
    }

    @Test
    public void runsListShowsARunStoredAndOnTheServerOnce() throws Exception {
        long begin = System.currentTimeMillis() - 5 * 3600000L;
        JSONObject up = post("/web/step/batchOnceStep.htm", "memberId", String.valueOf(UserInfo.getInstance().memberId),
                "stepBeginTime", String.valueOf(begin), "stepEndTime", String.valueOf(begin + 1800000L),
                "stepCount", "2468", "stepMileage", "1500", "stepCalorie", "70000");
        SportInfo copy = run(begin, 2468);
        copy.serviceId = up.getJSONObject("response").getInt("stepId");
        new SportInfoDao(context()).insertSportInfo(copy);
        final DailyRecordFagAct act = openDailyRecords();
        act.findViewById(R.id.act_dailyrecord_stepData).performClick();
        assertTrue(waitForDelayed(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(act).contains("2468");
            }
        }));
        assertEquals(1, rowsOf(act, 1));
        assertEquals(1, new SportInfoDao(context()).getbeforeTimeSportInfo(Long.MAX_VALUE, 0).size());
    }

    @Test
    public void myRecordKeepsTheCachedRecordWhenTheServerRefuses() throws Exception {
        MyRecord cached = new MyRecord();
        cached.stepCnt = 777;
        cached.stepCntAvg = 111;
        cached.totalCalorie = 2500;
        cached.onceStepHours = 0.5f;
        String json = new Gson().toJson(cached);
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveString("key_myrecord_data", json);
        Activity main = openMain();
        // the account is gone on the server: the record request is answered with an error code
        Field f = server.getClass().getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Field members = store.getClass().getDeclaredField("members");
        members.setAccessible(true);
        ((java.util.Map<?, ?>) members.get(store)).remove(UserInfo.getInstance().memberId);
        main.findViewById(R.id.actmain_MeFag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fag_me_record).performClick();
        Activity act = Robolectric.buildActivity(MyRecordAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("777", text(act, R.id.act_myrecord_recordStep));
        assertEquals("111", text(act, R.id.act_myrecord_avgStep));
        assertEquals("2.50", text(act, R.id.act_myrecord_avgCalorie));
        assertEquals(json, SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).getString("key_myrecord_data", null));
    }

    @Test
    public void historyRowsShowTheLastItemFirstWithTheDayIndex() throws Exception {
        Activity act = Robolectric.buildActivity(HistoryAct.class).setup().get();
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        for (int i = 1; i <= 2; i++) {
            HistoryItem item = new HistoryItem();
            item.time = "5月" + i + "日";
            item.walkSteps = 1000 * i;
            item.runSteps = 100 * i;
            item.distance = i + ".0";
            item.healthIndex = 60 + i;
            items.add(item);
        }
        View row = new HistoryAdapter(act, items, true).getView(0, null, null);
        assertEquals("5月2日", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("2000", ((TextView) row.findViewById(R.id.tv_walk)).getText().toString());
        assertEquals("62", ((TextView) row.findViewById(R.id.tv_health_index)).getText().toString());
        assertEquals("日指数", ((TextView) row.findViewById(R.id.tv_index_title)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** From the start: the wizard's tip page moves on to the main screen after 3 s. */
    private static Activity openMain() throws Exception {
        Activity start = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainFagAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainFagAct.class, intent).setup().get();
    }

    private static Activity openAnalysisTab() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.actmain_HealthAnalysisFag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Me tab, then "我的记录". */
    private static Activity openMyRecord() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.actmain_MeFag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fag_me_record).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyRecordAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyRecordAct.class, intent).setup().get();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Me tab, "我的记录", then "日记录". */
    private static DailyRecordFagAct openDailyRecords() throws Exception {
        Activity records = openMyRecord();
        Intent intent;
        records.findViewById(R.id.act_myrecord_dailyRecord).performClick();
        intent = shadowOf(records).getNextStartedActivity();
        return (DailyRecordFagAct) Robolectric.buildActivity(DailyRecordFagAct.class, intent).setup().get();
    }

    /** Rows of the list of page (0 day data, 1 runs), not counting the pull header. */
    private static int rowsOf(DailyRecordFagAct act, int page) {
        android.support.v4.app.Fragment f = act.getSupportFragmentManager().getFragments().get(page);
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        if (list == null) {
            list = findList(f.getView());
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Stores the days on the phone, and on the server as the app's uploads would have. */
    private static void storeDays(long from, long to, int healthIndex) throws Exception {
        String memberId = String.valueOf(UserInfo.getInstance().memberId);
        for (long t = from; t <= to; t += DAY) {
            String date = TimeUtil.getStringTime(t, "yyyy-MM-dd");
            post("/web/step/phonestep.htm", "memberId", memberId, "stepTime", date, "data9", "1000", "data19", "2000");
            post("/web/health/save.htm", "memberId", memberId, "recordTime", date, "healthIndex", String.valueOf(healthIndex),
                    "stepCount", "3000", "calorie", "120000", "stepGoal", "8000");
            storeDay(t, 3000, healthIndex);
        }
    }

    private static void storeDay(long time, int steps, int healthIndex) {
        HealthIndexData d = new HealthIndexData();
        d.time = time;
        d.combinaArray[9] = (short) (steps / 3);
        d.combinaArray[19] = (short) (steps - steps / 3);
        d.stepRunningArray[19] = (short) (steps / 6);
        d.finishStep = steps;
        d.targetStep = 8000;
        d.healthIndex = healthIndex;
        d.calorie = steps * 40;
        new HealthIndexDao(context()).insertHealthData(d);
    }

    private static SportInfo run(long begin, int steps) {
        SportInfo s = new SportInfo();
        s.stepBeginTime = begin;
        s.stepEndTime = begin + 1800000L;
        s.stepCount = steps;
        s.stepDistance = 1000;
        s.stepCalorie = 60000;
        s.memberId = UserInfo.getInstance().memberId;
        return s;
    }

    /** The page the report pager shows. */
    private static View page(Activity main) {
        return ((ViewFlow) main.findViewById(R.id.healthas_frag_viewPager)).getSelectedView();
    }

    /** The text of the view with this id on the shown report page, or null. */
    private static String shownText(Activity main, int id) {
        View page = page(main);
        return page == null ? null : ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(Activity main, int id) {
        page(main).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The report the server holds for this member and year-week, or null. */
    private static JSONObject serverReport(long yearWeek) throws Exception {
        JSONObject reply = post("/web/report/currentHealthReport.htm", "memberId",
                String.valueOf(UserInfo.getInstance().memberId), "pageSize", "50", "pageNo", "1");
        JSONArray list = reply.getJSONArray("result").getJSONObject(0).getJSONArray("reportList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            if (r.getInt("year") * 100 + r.getInt("weekTime") == yearWeek) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject post(String path, String... params) throws Exception {
        return new JSONObject(serverCall(path, form(params)));
    }

    /** Moves the member's registration time back on the server, as for an older account. */
    private static void backdateMember(int memberId, long registerTime) throws Exception {
        Field f = server.getClass().getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Method m = store.getClass().getDeclaredMethod("member", int.class);
        m.setAccessible(true);
        Object member = m.invoke(store, memberId);
        Field t = member.getClass().getDeclaredField("registerTime");
        t.setAccessible(true);
        t.setLong(member, registerTime);
    }
}
