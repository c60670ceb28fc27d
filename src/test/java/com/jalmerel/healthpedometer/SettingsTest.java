package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.baidu.android.pushservice.PushManager;
import com.jalmerel.healthpedometer.activity.AboutHealthAct;
import com.jalmerel.healthpedometer.activity.BlueToothConnectTest;
import com.jalmerel.healthpedometer.activity.BlueToothLEConnectTest;
import com.jalmerel.healthpedometer.activity.FeedbackAct;
import com.jalmerel.healthpedometer.activity.InterfaceActivity;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.SettingAct;
import com.jalmerel.healthpedometer.activity.ShopAct;
import com.jalmerel.healthpedometer.activity.SystemSettingAct;
import com.jalmerel.healthpedometer.activity.UserInfoAct;
import com.jalmerel.healthpedometer.activity.WXEntryActivity;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Settings, update, feedback, about, system switches, web pages and the API tester. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    private static int phoneSeq = 0;

    // ------------------------------------------------------------------ helpers

    private static String http(String method, String path, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getPort() + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return c.getResponseCode() + " " + bytes.toString("UTF-8");
    }

    /** A member registered on the server and logged in on the device (as LoginAct leaves it). */
    private static void logIn() throws Exception {
        String phone = "1390000" + String.format("%04d", ++phoneSeq);
        http("GET", "/sms/sendSms.htm?smsType=register&phone=" + phone, null);
        String form = "phone=" + phone + "&password=secret1&status=1&nickName=" + URLEncoder.encode("测试", "UTF-8")
                + "&authCode=" + server.lastSmsCode(phone);
        http("POST", "/web/member/register.htm", form);
        String reply = http("POST", "/web/member/login.htm", "phone=" + phone + "&password=secret1");
        UserInfo.getInstance().updateLoginData(new JSONObject(reply.substring(4)));
        UserInfo.getInstance().setLogining(true);
    }

    private static SettingAct openSettings() {
        return Robolectric.buildActivity(SettingAct.class, new Intent(context(), SettingAct.class)).setup().get();
    }

    /** Clicks a row and opens the screen it starts, with the intent it started. */
    private static <T extends Activity> T openFrom(Activity from, int rowId, Class<T> expected) {
        from.findViewById(rowId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static SharePreferenceHelper prefs() {
        return SharePreferenceHelper.getDefaultSharePrefenceHelper(context());
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static Object serverStore(String field) throws Exception {
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field f = store.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(store);
    }

    private static String rowText(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.layout_item_setting_text)).getText()
                .toString();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void autoConnectTimeIsSavedAndStartsTheScheduledSync() throws Exception {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        logIn();
        SettingAct settings = openSettings();
        ImageView autoSwitch = (ImageView) settings.findViewById(R.id.act_setting_autoconnect)
                .findViewById(R.id.layout_item_setting2_control);
        assertEquals(Boolean.TRUE, autoSwitch.getTag());

        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.SECOND) > 55) {
            Thread.sleep(5000);
            now = Calendar.getInstance();
        }
        settings.findViewById(R.id.act_setting_connecttime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.timepicker);
        assertEquals(22, (int) picker.getCurrentHour());
        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(now.get(Calendar.MINUTE));
        dialog.findViewById(R.id.left_btn).performClick();
        int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        assertEquals(time, prefs().getInt("key_bluetooth_autoconnect_time", -1));
        assertEquals(0L, prefs().getLong("key_bluetooth_autoconnect_lastTime", -1L));

        context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getLong("key_bluetooth_autoconnect_lastTime", 0L) > 0);
    }

    @Test
    public void newerVersionDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        server.setNewestClient("9.9.9", 1);
        final SettingAct settings = openSettings();
        settings.findViewById(R.id.act_setting_checkupdate).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.text_title) != null
                        && "版本更新".equals(((TextView) d.findViewById(R.id.text_title)).getText().toString());
            }
        }));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("现在更新", ((TextView) update.findViewById(R.id.right_btn)).getText().toString());
        update.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.dg_progress_textview));

        final Intent[] started = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(settings).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.dg_progress_textview)).getText().toString());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        File apk = new File(started[0].getData().getPath());
        assertTrue(apk.getName().endsWith(".apk"));
        assertTrue(apk.length() > 0);
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        logIn();
        final FeedbackAct feedback = openFrom(openSettings(), R.id.act_setting_feedback, FeedbackAct.class);
        ((TextView) feedback.findViewById(R.id.act_feedback_content)).setText("计步很准");
        ((TextView) feedback.findViewById(R.id.act_feedback_qq)).setText("2876543210"); // past int's range
        feedback.findViewById(R.id.right_menu).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        }));
        assertEquals("反馈成功,谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        List<?> stored = (List<?>) serverStore("feedback");
        Object last = stored.get(stored.size() - 1);
        Field content = last.getClass().getDeclaredField("content");
        content.setAccessible(true);
        assertEquals("计步很准", content.get(last));
        Field qq = last.getClass().getDeclaredField("qq");
        qq.setAccessible(true);
        assertEquals("2876543210", qq.get(last));
    }

    @Test
    public void aboutOpens() throws Exception {
        AboutHealthAct about = openFrom(openSettings(), R.id.act_setting_about, AboutHealthAct.class);
        assertTrue(shownTexts(about).contains("关于示例应用"));
    }

    @Test
    public void systemSwitchesAreSavedAndAct() throws Exception {
        SettingAct settings = openSettings();
        assertEquals("系统设置", rowText(settings, R.id.act_setting_system));
        SystemSettingAct system = openFrom(settings, R.id.act_setting_system, SystemSettingAct.class);
        Context app = context();

        assertEquals(Boolean.FALSE, system.findViewById(R.id.act_systemSetting_showLogo).getTag());
        system.findViewById(R.id.act_systemSetting_showLogo).performClick();
        assertTrue(SystemSettingAct.isShowLogo(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        system.findViewById(R.id.act_systemSetting_showLogo).performClick();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        system.findViewById(R.id.act_systemSetting_push).performClick();
        assertFalse(SystemSettingAct.isPushMessage(app));
        assertFalse(PushManager.isPushEnabled(app));
        system.findViewById(R.id.act_systemSetting_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemSettingAct.isPushMessage(app));
        assertTrue(PushManager.isPushEnabled(app));
        // off and on again: the bind of the first start must not keep the second from starting
        system.findViewById(R.id.act_systemSetting_push).performClick();
        system.findViewById(R.id.act_systemSetting_push).performClick();
        assertTrue(PushManager.isPushEnabled(app));

        system.findViewById(R.id.act_systemSetting_bluetooth).performClick();
        system.findViewById(R.id.act_systemSetting_gps).performClick();
        assertFalse(SystemSettingAct.isAutoOpenBluetooth(app));
        assertFalse(SystemSettingAct.isAutoOpenGPS(app));
    }

    @Test
    public void prizePageLoadsFromTheServer() throws Exception {
        logIn();
        MainFagAct main = Robolectric.buildActivity(MainFagAct.class, new Intent(context(), MainFagAct.class))
                .setup().get();
        main.findViewById(R.id.actmain_MeFag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fag_me_prize).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ShopAct shop = Robolectric.buildActivity(ShopAct.class, next).setup().get();
        String url = shadowOf((WebView) shop.findViewById(R.id.actshop_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/web/hd/myWinList.htm?memberId="
                + UserInfo.getInstance().memberId));
        assertTrue(shownTexts(shop).contains("我的中奖"));
        String page = http("GET", url.substring(url.indexOf("/web/")), null);
        assertTrue(page, page.startsWith("200 ") && page.contains("<html"));
    }

    @Test
    public void apiTesterShowsTheReply() throws Exception {
        logIn(); // the tester's sample requests name member 1
        InterfaceActivity tester = Robolectric.buildActivity(InterfaceActivity.class,
                new Intent(context(), InterfaceActivity.class)).setup().get();
        ListView list = (ListView) ((ViewGroup) tester.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 20, 20);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = ShadowToast.getTextOfLatestToast();
                return shown != null && shown.startsWith("{") && shown.contains("\"code\":200");
            }
        }));
    }

    @Test
    public void weChatRequestOpensTheApp() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(UserInfoAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recommendSharesToTheChosenTargetAndTellsWhenCancelled() throws Exception {
        SettingAct settings = openSettings();
        SinaWeibo.setAccount("weibo-9", "token", "friend", "");
        settings.findViewById(R.id.act_setting_recommend).performClick();
        Dialog targets = ShadowDialog.getLatestDialog();
        assertEquals("分享到", ((TextView) targets.findViewById(R.id.dialog_bottom_grid_title)).getText().toString());
        GridView grid = (GridView) targets.findViewById(R.id.dialog_bottom_grid_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(targets.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the "sharing" loading is gone
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        ShareSDK.setAccount(Wechat.NAME, null, null, null, null);
        settings.findViewById(R.id.act_setting_recommend).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_grid_gridview))
                .performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消分享：", ShadowToast.getTextOfLatestToast());
        SinaWeibo.setAccount(null, null, null, null);
    }

    @Test
    public void bluetoothModeSwitchChoosesTheShoeScreen() throws Exception {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        logIn();
        SettingAct settings = openSettings();
        settings.findViewById(R.id.act_setting_realtest).performClick();
        assertEquals(BlueToothLEConnectTest.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ImageView mode = (ImageView) settings.findViewById(R.id.act_setting_bluetooth)
                .findViewById(R.id.layout_item_setting2_control);
        mode.performClick();
        assertFalse(prefs().getBoolean("key_bluetooth_mode", true));
        assertEquals(R.drawable.mine_btn_bluetoothswithoff, shadowOf(mode.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.act_setting_realtest).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(BlueToothConnectTest.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("mode", false));
        assertNotNull(Robolectric.buildActivity(BlueToothConnectTest.class, next).setup().get());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void updateCheckTellsWhenCurrentAndWhenTheDownloadFails() throws Exception {
        server.setNewestClient("0.0.1", 1);
        SettingAct settings = openSettings();
        settings.findViewById(R.id.act_setting_checkupdate).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toastIs("当前是最新版本");
            }
        }));

        server.setNewestClient("9.9.9", 2);
        settings.findViewById(R.id.act_setting_checkupdate).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.left_btn) != null;
            }
        }));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("现在更新", ((TextView) forced.findViewById(R.id.left_btn)).getText().toString());
        server.setNewestClient("9.9.10", 2); // the offered apk is gone from the server
        forced.findViewById(R.id.left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toastIs("下载失败,请稍后再尝试");
            }
        }));
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        logIn();
        FeedbackAct feedback = openFrom(openSettings(), R.id.act_setting_feedback, FeedbackAct.class);
        int before = ((List<?>) serverStore("feedback")).size();
        feedback.findViewById(R.id.right_menu).performClick();
        assertEquals("请输入你要反馈的内容", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, ((List<?>) serverStore("feedback")).size());
        assertFalse(feedback.isFinishing());
    }
}
