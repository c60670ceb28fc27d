package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.storage.DataReportDao;
import com.jalmerel.stubs.server.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Network jobs: the wizard's visitor registration, the version check on the main
 * screen and the background upload queue, all against the in-process backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends AppTestBase {

    @Test
    public void finishingTheWizardRegistersAVisitorWithAServerIssuedId() throws Exception {
        UserInfo.instance = null;
        Activity wizard = launch();
        wizard.findViewById(R.id.actuserinfo_sex_female).performClick();
        wizard.findViewById(R.id.actuserinfo_weight_gohead).performClick();
        wizard.findViewById(R.id.actuserinfo_height_gohead).performClick();
        wizard.findViewById(R.id.actuserinfo_age_gohead).performClick();
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainFagAct.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(MainFagAct.class, next).setup();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfo.getInstance().memberId > 0;
            }
        }));
        UserInfo user = UserInfo.getInstance();
        assertFalse(user.needUpdate);
        JSONObject member = call("/web/member/queryMember/" + user.memberId + ".htm", "");
        assertEquals(200, member.getInt("code"));
        JSONObject known = member.getJSONArray("result").getJSONObject(0);
        assertEquals(user.memberId, known.getInt("id"));
        assertEquals(1, known.getInt("sex"));
        assertEquals(user.imei, known.getString("imei"));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheSameVersionNone() throws Exception {
        String current = context().getString(R.string.app_version);
        server.setNewestClient(current, 1);
        openMainScreenAndWaitForTheVersionReply();
        assertNull(ShadowDialog.getLatestDialog());

        server.setNewestClient("9.9.9", 1);
        openMainScreenAndWaitForTheVersionReply();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        String texts = textsOf(dialog);
        assertTrue(texts, texts.contains("版本更新"));
        assertTrue(texts, texts.contains("9.9.9"));
    }

    @Test
    public void aLaterStartRefreshesTheStoredMemberFromTheServer() throws Exception {
        String phone = "13800000007";
        call("/sms/sendSms.htm", "phone=" + phone + "&smsType=register");
        JSONObject reg = call("/web/member/register.htm", "status=1&phone=" + phone
                + "&password=secret&nickName=Walker&authCode=" + server.lastSmsCode(phone));
        int id = reg.getJSONArray("result").getJSONObject(0).getInt("id");
        UserInfo.instance = null;
        final UserInfo user = UserInfo.getInstance();
        user.memberId = id;
        user.status = UserInfo.USERINFO_STATUS_MEMBER;
        user.save();

        Robolectric.buildActivity(MainFagAct.class).setup();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Walker".equals(user.nickName);
            }
        }));
        assertEquals(phone, user.phone);
        assertTrue(user.isLogining());
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateNow() throws Exception {
        server.setNewestClient("9.9.10", 2);
        openMainScreenAndWaitForTheVersionReply();
        String texts = textsOf(ShadowDialog.getLatestDialog());
        assertTrue(texts, texts.contains("现在更新"));
        assertFalse(texts, texts.contains("下次"));
    }

    @Test
    public void aNewerPacketForTheSameDayAndTagReplacesTheQueuedOne() throws Exception {
        final int memberId = registerVisitorDirectly();
        final DataReportDao dao = new DataReportDao(context());
        DataReportManager manager = freshReportManager();
        manager.pushReportData(3000L, "tag_health_info",
                StepPackets.getMemberHealthInfo(memberId, "2024-05-03", 70, 100, 8000, 1.0f, 50, 2, 4f));
        manager.pushReportData(3000L, "TAG_HEALTH_INFO",
                StepPackets.getMemberHealthInfo(memberId, "2024-05-03", 70, 200, 8000, 1.0f, 50, 2, 8f));
        assertEquals(1, dao.getAllDataReports().size());

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.getAllDataReports().isEmpty();
            }
        }));
        assertEquals(200, dayStepCount(memberId, "2024-05-03"));
    }

    @Test
    public void aQueuedUploadReachesTheServerAndLeavesTheQueue() throws Exception {
        final int memberId = registerVisitorDirectly();
        final DataReportDao dao = new DataReportDao(context());
        freshReportManager().pushReportData(1000L, "tag_health_info",
                StepPackets.getMemberHealthInfo(memberId, "2024-05-01", 70, 4321, 8000, 3.2f, 50, 2, 120.5f));
        assertEquals(1, dao.getAllDataReports().size());

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.getAllDataReports().isEmpty();
            }
        }));
        assertEquals(4321, dayStepCount(memberId, "2024-05-01"));
    }

    @Test
    public void withTheServerDownTheUploadStaysQueuedUntilItIsBack() throws Exception {
        final DataReportDao dao = new DataReportDao(context());
        DataReportManager manager = freshReportManager();
        int port = server.getPort();
        server.stop();
        Activity main = Robolectric.buildActivity(MainFagAct.class).setup().get();
        // Member 1 is the first member a new server issues (registered below, once it is back).
        manager.pushReportData(2000L, "tag_health_info",
                StepPackets.getMemberHealthInfo(1, "2024-05-02", 70, 1234, 8000, 1.0f, 50, 2, 40f));
        // The requests are refused; the app handles the failures and keeps the row.
        idleFor(2000);
        assertFalse(main.isFinishing());
        assertEquals(1, dao.getReportData(2000L, "tag_health_info").size());

        server = new BackendServer(port);
        server.start();
        assertEquals(1, registerVisitorDirectly());
        manager.startReport();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.getAllDataReports().isEmpty();
            }
        }));
        assertEquals(1234, dayStepCount(1, "2024-05-02"));
    }

    /** The upload queue as the app builds it at start, on this test's application and database. */
    private static DataReportManager freshReportManager() throws Exception {
        Field instance = DataReportManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DataReportManager.getDataReportManager();
    }

    private static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void openMainScreenAndWaitForTheVersionReply() throws Exception {
        ShadowDialog.reset();
        Robolectric.buildActivity(MainFagAct.class).setup();
        // The version request runs on a background thread; give it time to answer.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
    }

    private static String textsOf(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    private static int registerVisitorDirectly() throws Exception {
        JSONObject reply = call("/web/member/register.htm",
                "status=0&sex=0&birthdayYear=1990&height=175&weight=70&imei=test-imei");
        return reply.getJSONObject("result").getInt("id");
    }

    private static int dayStepCount(int memberId, String date) throws Exception {
        JSONObject reply = call("/web/index/" + memberId + ".htm", "date=" + date);
        assertEquals(reply.toString(), 200, reply.getInt("code"));
        return reply.getJSONObject("result").getJSONObject("health").getInt("stepCount");
    }

    private static JSONObject call(String path, String form) throws Exception {
        return new JSONObject(serverCall(path, form));
    }
}
