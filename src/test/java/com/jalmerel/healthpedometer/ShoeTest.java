package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.activity.BlueToothConnectTest;
import com.jalmerel.healthpedometer.activity.BlueToothHelp;
import com.jalmerel.healthpedometer.activity.BlueToothLEConnectTest;
import com.jalmerel.healthpedometer.activity.FeedbackAct;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.SettingAct;
import com.jalmerel.healthpedometer.activity.StepRecordAct;
import com.jalmerel.healthpedometer.bluetooth.BlueToothManager;
import com.jalmerel.healthpedometer.bluetoothle.BluetoothLeHelper;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.ui.view.BluetoothDeviceListDialog;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.service.AutoConnector;
import com.jalmerel.stubs.shoe.ShoeStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The shoe: syncing over classic Bluetooth and BLE, the scheduled sync and live
 * counting, against the shoe stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoeTest extends AppTestBase {
    private static final String SHOE_ADDRESS = "00:11:22:33:44:55";

    /**
     * Shoe ICOM909 (number bytes 0,0,3,0x8D) holding ten steps an hour from 8 to 17 every day,
     * today's hours 8 and 9 only.
     */
    private static ShoeStandIn weekShoe() {
        ShoeStandIn shoe = new ShoeStandIn("ICOM", 909, 7);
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
        // The screen shows the week's total (1620 + today's 200) over 7 days.
        assertTrue(shownTexts(screen).contains("1820"));
        assertTrue(shownTexts(screen).contains("7"));
        assertYesterdayStoredAndUploaded(memberId);
    }

    @Test
    public void bleSyncStoresUploadsAndShowsTheWeek() throws Exception {
        final int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", true);
        new SharePreferenceHelper(context(), "LEDeviceList").saveString("LElraddrk", SHOE_ADDRESS);
        bleOn();

        final Activity screen = openConnectScreen(memberId);
        // The screen scans for the remembered address; the shoe answers the scan and the connect.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
            }
        }));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SHOE_ADDRESS);
        for (BluetoothAdapter.LeScanCallback callback
                : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        ShoeStandIn shoe = weekShoe();
        for (int h = 10; h < 24; h++) {
            shoe.setSteps(0, h, -1); // today's hours the shoe has not reached yet
        }
        connectBleShoe(shoe);

        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.act_bluetoothconnecttest_sync_layout).isShown();
            }
        }));
        // Steps added per day: 1620 over the six past days and 200 today, over 7 days.
        assertTrue(shownTexts(screen).contains("1820"));
        assertTrue(shownTexts(screen).contains("7"));
        assertYesterdayStoredAndUploaded(memberId);
    }

    @Test
    public void theScheduledSyncSyncsTheLastBleShoeAtItsTime() throws Exception {
        final int memberId = loggedInMember();
        new SharePreferenceHelper(context(), "LEDeviceList").saveString("LElraddrk", SHOE_ADDRESS);
        bleOn();
        openMainScreen(memberId);

        tickAtTheSyncTime();
        connectBleShoe(weekShoe());

        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("jalmerel.homefag.update".equals(sent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        }));
        assertYesterdayStoredAndUploaded(memberId);
    }

    @Test
    public void theScheduledSyncWithBluetoothThatStaysOffNotifiesTheUser() throws Exception {
        int memberId = loggedInMember();
        new SharePreferenceHelper(context(), "LEDeviceList").saveString("LElraddrk", SHOE_ADDRESS);
        bleOn();
        openMainScreen(memberId);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        tickAtTheSyncTime();
        // Robolectric's enable() switches the adapter on at once; switching it back off stands for
        // a radio that does not come on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("自动同步硬件失败,请打开你的蓝牙设置",
                shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SHOE_ADDRESS))
                .getBluetoothGatts().isEmpty());
    }

    /** Sets the scheduled sync to this minute and lets the minute tick come. */
    private static void tickAtTheSyncTime() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveInt("key_bluetooth_autoconnect_time",
                now.get(java.util.Calendar.HOUR_OF_DAY) * 100 + now.get(java.util.Calendar.MINUTE));
        context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void liveModeCountsTheShoesSamplesAndSavesThemIntoToday() throws Exception {
        int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", false);
        new SharePreferenceHelper(context(), "DeviceList").saveString("lraddrk", SHOE_ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A walk: the C axis swings 500 around 1000 every 25 samples, A and B swing less.
        final ShoeStandIn shoe = new ShoeStandIn("ICOM", 100, 7);
        for (int t = 0; t < 400; t++) {
            double phase = 2 * Math.PI * t / 25;
            shoe.addSample((int) (150 * Math.sin(phase)), (int) (100 * Math.cos(phase)),
                    1000 + (int) (500 * Math.sin(phase)));
        }
        BlueToothManager.instance = null;
        openMainScreen(memberId);
        Activity settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        settings.findViewById(R.id.act_setting_realtest).performClick();
        final Activity connect = Robolectric.buildActivity(BlueToothConnectTest.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        BluetoothSocket socket = awaitSocket();
        shoe.serveClassic(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(connect).peekNextStartedActivity() != null;
            }
        }));
        final StepRecordAct record = Robolectric.buildActivity(StepRecordAct.class,
                shadowOf(connect).getNextStartedActivity()).setup().get();
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shoe.receivedCommands().contains("REAL");
            }
        }));
        idleFor(1500);
        int walked = Integer.parseInt(((TextView) record.findViewById(R.id.act_steprecord_walk_text)).getText().toString());
        int ranOrClimbed = Integer.parseInt(((TextView) record.findViewById(R.id.act_steprecord_run_text)).getText().toString())
                + Integer.parseInt(((TextView) record.findViewById(R.id.act_steprecord_stair_text)).getText().toString());
        int shown = walked + ranOrClimbed;
        assertTrue(shown > 0);

        record.findViewById(R.id.act_steprecord_finish).performClick();
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record.isFinishing();
            }
        }));
        HealthIndexData today = new HealthIndexDao(context()).getHealthIndexData(TimeUtil.getTodayTime());
        short[] running = new short[24];
        short[] steps = new short[24];
        StepDetector.byte2Short(today.getRealTimeStep("ICOM100"), 0, running, steps);
        int saved = 0;
        int savedRunning = 0;
        for (int h = 0; h < 24; h++) {
            saved += steps[h];
            savedRunning += running[h];
        }
        // Every step in the high half of its hour, the classified running and stairs steps also in the low half.
        assertEquals(shown, saved);
        assertEquals(ranOrClimbed, savedRunning);
        assertEquals(shown, today.finishStep);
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

    @Test
    public void theHelpPagesOpenFromTheConnectScreenAndPageThroughToTheContactLink() throws Exception {
        int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", false);
        Activity screen = openConnectScreen(memberId);

        screen.findViewById(R.id.right_menu).performClick();
        Activity help = Robolectric.buildActivity(BlueToothHelp.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        ViewFlow pages = (ViewFlow) help.findViewById(R.id.act_bluetoothhelp_viewflow);
        assertEquals(4, pages.getViewsCount());
        for (int page = 1; page < 4; page++) {
            assertFalse(pages.getSelectedView().findViewById(R.id.item_bluetoothhelp_contact).isShown());
            swipeLeft(pages);
            assertEquals(page, pages.getSelectedItemPosition());
        }
        View contact = pages.getSelectedView().findViewById(R.id.item_bluetoothhelp_contact);
        assertTrue(contact.isShown());
        contact.performClick();
        assertEquals(FeedbackAct.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags the page a third of its width to the left and lets the snap run to its end. */
    private static void swipeLeft(ViewFlow pages) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        float x = pages.getWidth() * 0.8f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
                    x - i * pages.getWidth() / 15f, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP,
                x - pages.getWidth() * 2 / 3f, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pages.getRootView().draw(canvas); // the parent's draw runs the page's computeScroll
        }
    }

    @Test
    public void theBleScreenWithBluetoothThatStaysOffShowsItsError() throws Exception {
        int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", true);
        new SharePreferenceHelper(context(), "LEDeviceList").saveString("LElraddrk", SHOE_ADDRESS);
        bleOn();
        MainFagAct main = openMainScreen(memberId);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        main.findViewById(R.id.homeFag_bluetooth).performClick();
        org.robolectric.android.controller.ActivityController<BlueToothLEConnectTest> opening =
                Robolectric.buildActivity(BlueToothLEConnectTest.class, shadowOf(main).getNextStartedActivity()).create();
        // Robolectric's enable() switches the adapter on at once; off again stands for a radio that stays off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity screen = opening.start().postCreate(null).resume().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));

        assertEquals("打开蓝牙失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shownTexts(screen).contains(context().getString(R.string.blueToothConnectTest_touchScan)));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aClassicSearchThatFindsNoShoeShowsTheEmptyList() throws Exception {
        int memberId = loggedInMember();
        SharePreferenceHelper.getDefaultSharePrefenceHelper(context()).saveBoolean("key_bluetooth_mode", false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity screen = openConnectScreen(memberId);

        screen.findViewById(R.id.act_bluetoothconnecttest_connect).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The system ends the discovery without having found anything.
        context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.app.Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof BluetoothDeviceListDialog && list.isShowing());
        assertTrue(list.findViewById(R.id.dg_devicelist_noneDevice).isShown());
        assertTrue(shownTexts(screen).contains(context().getString(R.string.blueToothConnectTest_touchScan)));
    }

    private static Activity openConnectScreen(int memberId) throws Exception {
        BlueToothManager.instance = null;
        MainFagAct main = openMainScreen(memberId);
        main.findViewById(R.id.homeFag_bluetooth).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static MainFagAct openMainScreen(int memberId) throws Exception {
        MainFagAct main = Robolectric.buildActivity(MainFagAct.class).setup().get();
        idleFor(1500); // the member query of the main screen replaces the user
        asMember(memberId);
        return main;
    }

    /** A phone with Bluetooth 4.0 switched on, and no BLE link left from an earlier test. */
    private static void bleOn() throws Exception {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Field instance = BluetoothLeHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field connector = AutoConnector.class.getDeclaredField("instance");
        connector.setAccessible(true);
        connector.set(null, null);
    }

    /**
     * Once the app opened its GATT link to the shoe: gives it the shoe's fff0 service and connects,
     * the shoe answering every command the app writes with its notifications.
     */
    private static void connectBleShoe(final ShoeStandIn shoe) throws Exception {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SHOE_ADDRESS);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(device).getBluetoothGatts().isEmpty();
            }
        }));
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : new String[]{"0000fff1-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb"}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(service);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] command = c.getValue();
                app.onCharacteristicWrite(g, c, status);
                for (byte[] notification : shoe.answerBle(command)) {
                    c.setValue(notification);
                    app.onCharacteristicChanged(g, c);
                }
            }
        });
        shadowOf(gatt).notifyConnection(SHOE_ADDRESS);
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
        // The report queue of an earlier test may wait on a reply its looper never delivered.
        Field reports = DataReportManager.class.getDeclaredField("instance");
        reports.setAccessible(true);
        reports.set(null, null);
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

    /** Yesterday of the shoe's week (10 hours of 11 steps, doubled) is stored under its number and reaches the server. */
    private static void assertYesterdayStoredAndUploaded(final int memberId) throws Exception {
        final long yesterday = TimeUtil.getBeforeDate(TimeUtil.getTodayTime());
        HealthIndexData stored = new HealthIndexDao(context()).getHealthIndexData(yesterday);
        assertEquals(220, stored.finishStep);
        assertEquals(java.util.Collections.singleton("ICOM909"), stored.getOfflineShoeData().keySet());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return dayStepCount(memberId, TimeUtil.getStringTime(yesterday, "yyyy-MM-dd")) == 220;
            }
        }));
    }

    private static int dayStepCount(int memberId, String date) throws Exception {
        JSONObject reply = post("/web/index/" + memberId + ".htm", "date=" + date);
        JSONObject result = reply.optJSONObject("result"); // none until the day is uploaded
        return result == null ? -1 : result.getJSONObject("health").getInt("stepCount");
    }

    private static JSONObject post(String path, String form) throws Exception {
        return new JSONObject(serverCall(path, form));
    }
}
