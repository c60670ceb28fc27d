package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.bluetooth.BlueToothManager;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.stubs.shoe.ShoeStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The shoe (issue 10): syncing over classic Bluetooth and BLE, the scheduled sync and live
 * counting, against the shoe stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoeTest extends AppTestBase {
    private static final String SHOE_ADDRESS = "00:11:22:33:44:55";

    /** A shoe holding ten steps an hour from 8 to 17 every day, today's hours 8 and 9 only. */
    private static ShoeStandIn weekShoe() {
        ShoeStandIn shoe = new ShoeStandIn("ICOM", 100, 7);
        for (int d = 1; d < 7; d++) {
            for (int h = 8; h < 18; h++) {
                shoe.setSteps(d, h, 10 + d);
            }
        }
        shoe.setSteps(0, 8, 50);
        shoe.setSteps(0, 9, 50);
        return shoe;
    }

    @Test
    public void classicSyncStoresUploadsAndShowsTheWeek() throws Exception {
        final int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", false);
        new SharePreferenceHelper(context(), "DeviceList").saveString("lraddrk", SHOE_ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShoeStandIn shoe = weekShoe();

        final Activity screen = openConnectScreen(memberId);
        BluetoothSocket socket = awaitSocket();
        shoe.serveClassic(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.act_bluetoothconnecttest_sync_layout).isShown();
            }
        }));
        // Six past days of 10 hours at (10+d) steps, doubled: 2*10*(11+..+16) = 1620; today 200.
        long yesterday = TimeUtil.getBeforeDate(TimeUtil.getTodayTime());
        HealthIndexData stored = new HealthIndexDao(context()).getHealthIndexData(yesterday);
        assertEquals(220, stored.finishStep);
        // The screen shows the week's total (1620 + today's 200) over 7 days.
        assertTrue(shownTexts(screen).contains("1820"));
        assertTrue(shownTexts(screen).contains("7"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return dayStepCount(memberId, TimeUtil.getStringTime(
                        TimeUtil.getBeforeDate(TimeUtil.getTodayTime()), "yyyy-MM-dd")) == 220;
            }
        }));
    }

    /** Opens the connect screen from the main screen's shoe button, as the given member. */
    @Test
    public void aShoeThatNeverAnswersShowsTheSyncFailure() throws Exception {
        int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", false);
        new SharePreferenceHelper(context(), "DeviceList").saveString("lraddrk", SHOE_ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        openConnectScreen(memberId);
        awaitSocket();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(52));
        assertEquals("同步数据失败,请稍后再尝试", ShadowToast.getTextOfLatestToast());
        assertFalse(BlueToothManager.getInstance().isConnected());
    }

    @Test
    public void aScannedQrCodeConnectsToItsAddressAndAnInvalidOneIsRefused() throws Exception {
        int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity screen = openConnectScreen(memberId);

        screen.findViewById(R.id.act_bluetoothconnecttest_otherDevice).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_KEY_MESSAGE, "hello"));
        assertEquals("无效二维码:hello", ShadowToast.getTextOfLatestToast());

        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_KEY_MESSAGE, "icom-001122334455"));
        assertEquals(SHOE_ADDRESS, awaitSocket().getRemoteDevice().getAddress());
    }

    private static Activity openConnectScreen(int memberId) throws Exception {
        BlueToothManager.instance = null;
        MainFagAct main = Robolectric.buildActivity(MainFagAct.class).setup().get();
        idleFor(1500); // the member query of the main screen replaces the user
        asMember(memberId);
        main.findViewById(R.id.homeFag_bluetooth).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The socket the classic connection opened, once connected. */
    private static BluetoothSocket awaitSocket() throws Exception {
        final Field serviceField = BlueToothManager.class.getDeclaredField("service");
        serviceField.setAccessible(true);
        final Field socketField = Class.forName("com.jalmerel.healthpedometer.bluetooth.BluetoothService")
                .getDeclaredField("socket");
        socketField.setAccessible(true);
        final BluetoothSocket[] found = new BluetoothSocket[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Object service = serviceField.get(BlueToothManager.getInstance());
                found[0] = (BluetoothSocket) socketField.get(service);
                return found[0] != null;
            }
        }));
        return found[0];
    }

    private static int loggedInMember() throws Exception {
        int memberId = post("/web/member/register.htm", "status=0&sex=1&height=170&weight=60")
                .getJSONObject("result").getInt("id");
        asMember(memberId);
        return memberId;
    }

    private static void asMember(int memberId) {
        UserInfo user = UserInfo.getInstance();
        user.memberId = memberId;
        user.status = 1;
        user.phone = "13800000000";
        user.registerTime = TimeUtil.getTodayTime() - 10 * 86400000L;
        user.setLogining(true);
    }

    /** Like waitFor, but the app's clock moves on with the real one, so its delayed tasks run. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int dayStepCount(int memberId, String date) throws Exception {
        JSONObject reply = post("/web/index/" + memberId + ".htm", "date=" + date);
        return reply.getJSONObject("result").getJSONObject("health").getInt("stepCount");
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(body);
    }
}
