/*
 * Runs the screen that finds a Bluetooth LE shoe, connects to it and syncs its stored step data
 * into the local health records. Opening the screen pauses AutoConnector and tries the last saved
 * address. Tapping the connect image or scanning a QR code starts a discovery through
 * DeviceListDialog, and the state field records idle, scanning, discovering or connected. Helper
 * callbacks drive the rest: onConnected and onDataRead post follow-up work to the UI-thread
 * handler or start a processing thread. saveSyncData splits the first 672 bytes of a payload into
 * seven 96-byte day blocks, and saveHealthIndex merges each block into that day's HealthIndexData
 * before one upload.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.jalmerel.StepDetector;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.bluetoothle.BleHelperListener;
import com.jalmerel.healthpedometer.bluetoothle.BluetoothLeHelper;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.DeviceListDialog;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.service.AutoConnector;

public class BlueToothLEConnectTest extends AbstractActivity implements View.OnClickListener, BleHelperListener {
    private final String TAG = "BlueToothLEConnectTest";
    /**
     * These are the values held by the state field, and onConnected and onBackPressed branch on
     * them.
     */
    private final int STATE_IDLE = 0;//闲置
	private final int STATE_SCANNING = 1;//扫描中
	private final int STATE_CONNECTING = 2;//连接中
	private final int STATE_CONNECTED = 3;//成功连接
	private final int STATE_DISCOVERING = 4;//正在搜寻服务
    /**
     * When this is true, a tap on the connect image tries the saved address before scanning. Both
     * connectDevice and startScan reset it to false.
     */
    boolean useLastAddress = false;
    BluetoothLeHelper bluetoothLeHelper;
    /**
     * This is read from the "mode" extra in initData. In real-time mode the QR-code entry is
     * hidden and never gets a click listener.
     */
    boolean realTimeMode = false;
    /**
     * This is built from the key-6 reply and names this shoe's offline block in saveHealthIndex.
     * It stays empty until that reply arrives.
     */
    String shoeNo = "";
    private ImageView connectImage;
    private ImageView animImage;
    private TextView statusText;
    /**
     * The handler is created while the activity is constructed, so it is bound to the UI thread's
     * looper. Helper callbacks post their view work through it.
     */
    Handler handler = new Handler();
    /**
     * This holds the live discovery dialog, which is replaced on each scan or connect. startScan
     * and onDestroy clear its callback before dropping it, so a stale dialog cannot report back.
     */
    DeviceListDialog deviceListDialog;

    /**
     * Starts a discovery aimed at one address and returns true. An empty or null address changes
     * nothing and returns false, which lets onClick fall back to a full scan.
     */
    private boolean connectDevice(String address) {
        boolean returnValue = false;
        if (!TextUtils.isEmpty(address)) {
            useLastAddress = false;
            showScanningState();
            deviceListDialog = new DeviceListDialog(this, bluetoothLeHelper);
            deviceListDialog.seachAddress(address);
            deviceListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back while searching closes the dialog, stops the scan and returns the
                    // screen to idle. Returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        showIdleState();
                        if (bluetoothLeHelper != null) {
                        	bluetoothLeHelper.stopScan();
                        	state = STATE_IDLE;
                        	}
                    }
                    return false;
                }
            });
            deviceListDialog.setDeviceListDialogCallBack(new DeviceDialogCallback(this));
            deviceListDialog.doDiscovery();
            // From here on, onBackPressed treats back as stopping the scan.
            state = STATE_DISCOVERING;
            returnValue = true;
        }
        return returnValue;
    }

    private boolean connectLastDevice() {
        // With no saved address, connectDevice returns false and nothing starts.
        return connectDevice(DeviceListDialog.getLastAddress(getApplicationContext()));
    }
    /**
     * Battery level from the key-5 reply, clamped to 0..9; it is 9 until a reply arrives.
     */
    int power = 9;
    int state = STATE_IDLE;

    @Override
    public void onConnected(boolean isConnected) {
        // A failed connection posts the failure handling and drops back to idle. On success, the
        // state check makes sure a repeated success callback posts the hardware fetch only once.
        if (!isConnected) {
        	handler.post(new ConnectFailRunnable(this));
        	state = STATE_IDLE;
        } else {
        	if (state != STATE_CONNECTED) {
        	state = STATE_CONNECTED;
        	handler.post(new HardwareFetchRunnable(this));
        	} 
        }
    }

    /**
     * These are filled by saveSyncData. Index 0 is today and index i is i days earlier; dayResults
     * holds the steps added that day, or -1.
     */
    int[] dayResults;
    long[] dayTimes;

    /**
     * Swaps in the transfer frame animation, which is started from a posted runnable, and restarts
     * the ring spin.
     */
    final void showTransmittingState() {
        statusText.setText(R.string.blueToothConnectTest_dataTransfer);
        connectImage.setImageResource(R.drawable.anim_transmitting);
        AnimationDrawable ad = (AnimationDrawable) connectImage.getDrawable();
        handler.post(new AnimationStartRunnable(this, ad));

        animImage.clearAnimation();
        // The ring turns from 360 to 0 degrees around its centre, one turn every 2000 ms, forever.
        RotateAnimation rotate = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(2000);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        animImage.setAnimation(rotate);
        rotate.start();
    }

    /**
     * Rows are filled in order, so sumDay must not exceed 7, and syncDays and dayData need at
     * least sumDay entries, or the loop throws ArrayIndexOutOfBoundsException. For sumDay 2, only
     * rows 1 and 2 are made visible.
     */
    final void showSyncResult(int sumStep, int sumDay, long[] syncDays, int[] dayData) {
        findViewById(R.id.act_bluetoothconnecttest_connect_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.act_bluetoothconnecttest_sync_layout).setVisibility(View.VISIBLE);

        Typeface typeface = HealthApplication.getNumberFont(getApplicationContext());
        TextView tv = (TextView) findViewById(R.id.act_bluetoothconnecttest_sync_sumStep);
        tv.setTypeface(typeface);
        tv.setText(String.valueOf(sumStep));

        tv = (TextView) findViewById(R.id.act_bluetoothconnecttest_sync_sumDay);
        tv.setTypeface(typeface);
        tv.setText(String.valueOf(sumDay));

        //应该不超过7天
        int[] itemLayoutId = new int[]{
            R.id.act_bluetoothconnecttest_sync_daydata1,
            R.id.act_bluetoothconnecttest_sync_daydata2,
            R.id.act_bluetoothconnecttest_sync_daydata3,
            R.id.act_bluetoothconnecttest_sync_daydata4,
            R.id.act_bluetoothconnecttest_sync_daydata5,
            R.id.act_bluetoothconnecttest_sync_daydata6,
            R.id.act_bluetoothconnecttest_sync_daydata7};
        for (int i = 0; i < sumDay; i++) {
            View tmp = findViewById(itemLayoutId[i]);
            tmp.setVisibility(View.VISIBLE);
            TextView vt = (TextView) tmp.findViewById(R.id.layout_item_sync_title);
            vt.setText(TimeUtil.getStringTime(syncDays[i], "M月d日"));
            tv = (TextView) tmp.findViewById(R.id.layout_item_sync_data);
            tv.setTypeface(typeface);
            tv.setText(String.valueOf(dayData[i]));
        }
    }

    /**
     * Block i starts at byte i*96 and belongs to the day i days before today; for example, block 2
     * covers bytes 192..287. Each valid block is saved through saveHealthIndex and each invalid
     * one records -1.
     */
    final void saveSyncData(byte[] data, int offset) {
        long baseDate = TimeUtil.getTodayTime();
        dayResults = new int[7];
        dayTimes = new long[7];
        HealthIndexDao dao = new HealthIndexDao(getApplicationContext());
        for (int i = 0; i < 7; i++) {
            dayTimes[i] = baseDate;
            // With filterToday true, today's block always passes this check, as it does in
            // saveHealthIndex.
            if (isValidate(baseDate, data, i * 96, true)) {
                dayResults[i] = saveHealthIndex(dao,
                                                baseDate,
                                                data,
                                                offset,
                                                i * 96,
                                                shoeNo, preferenceHelper);
            } else {
                dayResults[i] = -1;
            }
            // Steps back one day so the next block maps to the previous date.
            baseDate = TimeUtil.getBeforeDate(baseDate);
        }
        // The upload runs once, after all seven days are written.
        StepDetector.uploadBaseData(UserInfo.getInstance(),
                                    dao,
                                    SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext()),
                                    true);
    }

    /**
     * Returns true without reading any data when the date is today and filterToday is set;
     * otherwise it scans 96 bytes from offset. A past day with one 0xff at block byte 40 gives
     * false, and with filterToday false even today's block is scanned.
     */
    public static boolean isValidate(long timeInMilli, byte[] data, int offset, boolean filterToday) {
        // a day's block is invalid if any of its 96 bytes is -1
        if (timeInMilli != TimeUtil.getTodayTime() || !filterToday) {
            int end = offset + 96;
            for (int i = offset; i < end; i++) {
                if (data[i] == (byte) 0xff) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 保存数据
     * @param dao
     * @param timeInMilli
     * @param data
     * @param battery
     * @param start
     * @param shoeNo
     * @param sharePreferenceHelper
     * @return 返回更新的步数
     */
    public static int saveHealthIndex(HealthIndexDao dao, long timeInMilli, byte[] data, int battery, int start,
                                      String shoeNo, SharePreferenceHelper sharePreferenceHelper) {
        int addSteps = 0;
        // isToday selects mode 1 for synModuleStepData and calcStepCalorie, and makes an unchanged
        // total count as 0 rather than -1.
        boolean isToday = (timeInMilli == TimeUtil.getTodayTime());
        StepDetector stepDetector = StepDetector.getStepDetector();
        UserInfo userInfo = UserInfo.getInstance();
        // With no stored record for the day, a default is built from the detector's current steps
        // and marked for insert instead of update.
        HealthIndexData healthIndexData = dao.getHealthIndexData(timeInMilli);
        boolean isAdd = false;
        if (healthIndexData == null) {
            healthIndexData = StepDetector.createDefaultHealthIndexData(timeInMilli,
                                                                        stepDetector.getCurSteps(),
                                                                        UserInfo.getInstance(),
                                                                        stepDetector);
            healthIndexData.healthIndex = stepDetector.getDayHealthIndex(healthIndexData, UserInfo.getInstance());
            isAdd = true;
        }
        // Today's block is accepted even with unfilled 0xff hours, as in saveSyncData; past days
        // are checked strictly.
        if (isValidate(timeInMilli, data, start, true)) {
            short[] oldShoeStep = new short[24];
            short[] oldTinyShoeStep = new short[24];
            StepDetector.byte2Short(healthIndexData.getOfflineShoeStep(shoeNo),
                                    0,
                                    oldShoeStep,
                                    oldTinyShoeStep,
                                    96);
            // The old total must be summed before putOfflineShoeModule overwrites the stored bytes
            // below. The high halves (the hour's steps) are counted; an hour the shoe has not
            // reached yet reads 0xffff, that is -1, and counts as none.
            int oldShoe = 0;
            for (short tmp : oldTinyShoeStep) {
                oldShoe += Math.max(tmp, 0);
            }
            // Stores the new block for this shoe, then recomputes finishStep and derives
            // healthIndex and calorie from it.
            healthIndexData.putOfflineShoeModule(shoeNo, data, start);
            healthIndexData.finishStep = stepDetector.synModuleStepData(healthIndexData.stepMobileArray,
                                                                        healthIndexData.getOfflineShoeStep(),
                                                                        TimeUtil.getCurSecond(),
                                                                        healthIndexData,
                                                                        isToday ? 1 : 0);
            healthIndexData.healthIndex = stepDetector.calcHealthIndex(UserInfo.getInstance(), healthIndexData.finishStep);
            healthIndexData.calorie = stepDetector.calcStepCalorie(healthIndexData.finishStep,
                                                                   UserInfo.getInstance(),
                                                                   isToday ? 1 : 0);
            // The new block is decoded into the same arrays to total the shoe's new steps.
            StepDetector.byte2Short(data, start, oldShoeStep, oldTinyShoeStep, 96);
            int newShoe = 0;
            for (short tmp : oldTinyShoeStep) {
                newShoe += Math.max(tmp, 0);
            }
            // An old total of 1200 and a new total of 1500 give 300 added. No increase gives 0 for
            // today and -1 for a past day.
            if (newShoe > oldShoe) {
                addSteps = newShoe - oldShoe;
            } else if (isToday) {
                addSteps = 0;
            } else {
                addSteps = -1;
            }
            if (addSteps > 0) {
                healthIndexData.tag = 0;
            }
        } else {
            // This branch is reached only for a past day, since today always validates. It clears
            // this shoe's stored block and queues a basic-shoe-data report for that day.
            healthIndexData.putOfflineShoeModule(shoeNo, null, 0);
            HttpClientCommonPostPacket packet = StepPackets.getShoeBasicData(userInfo.memberId,
                    userInfo.sellClient,
                    healthIndexData);
            DataReportManager.getDataReportManager().pushReportData(timeInMilli, "tag_basic_shoe_data",
                    packet);
            addSteps = -1;
        }
        // The record is saved either way: a new record is inserted and a loaded one is updated.
        if (isAdd) {
            dao.insertHealthData(healthIndexData);
        } else {
            dao.updateHealthData(healthIndexData);
        }
        return addSteps;
    }

    /**
     * Disables the connect image against repeat taps while the ring spins.
     */
    final void showScanningState() {
        statusText.setText(R.string.blueToothConnectTest_scaning);
        connectImage.setClickable(false);
        connectImage.setImageResource(R.drawable.index_appliance_btn_bluetooth_top);
        animImage.setImageResource(R.drawable.index_appliance_img_update);
        //进度转动动画
        RotateAnimation rotate = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(2000);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        animImage.setAnimation(rotate);
        rotate.start();
        // In real-time mode the QR-code entry was already hidden by initViews.
        if (!realTimeMode) {
            findViewById(R.id.act_bluetoothconnecttest_otherDevice).setVisibility(View.INVISIBLE);
        }
    }

    final void showIdleState() {
        connectImage.setImageResource(R.drawable.index_appliance_btn_bluetooth_top);
        statusText.setText(R.string.blueToothConnectTest_touchScan);
        connectImage.setClickable(true);
        animImage.setImageBitmap(null);
        animImage.clearAnimation();
    }

    /**
     * Drops any earlier dialog, clearing its callback so it can no longer report, and opens an
     * unfiltered discovery whose results go to DeviceFoundCallback.
     */
    private void startScan() {
        if (deviceListDialog != null) {
            deviceListDialog.dismiss();
            deviceListDialog.setDeviceListDialogCallBack(null);
            deviceListDialog = null;
        }
        state = STATE_SCANNING;
        showScanningState();
        useLastAddress = false;
        deviceListDialog = new DeviceListDialog(this, bluetoothLeHelper);
        deviceListDialog.setOnKeyListener(new ScanStopDialogKeyListener(this));
        deviceListDialog.setDeviceListDialogCallBack(new DeviceFoundCallback(this));
        deviceListDialog.doDiscovery();
        state = STATE_DISCOVERING;
    }

    /**
     * 启动测试
     * @param activity
     * @param realTime
     */
    public static void startBlueToothLEConnectTest(Activity activity, boolean realTime) {
        Intent intent = new Intent(activity, BlueToothLEConnectTest.class);
        // initData turns this extra into realTimeMode.
        intent.putExtra("mode", realTime);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_bluetoothconnecttest_connect:
                // Tries the saved address first and falls back to a full scan when none is stored.
                if (useLastAddress) {
                    if (!connectLastDevice()) {
                        startScan();
                    }
                } else {
                    startScan();
                }
                break;
            case R.id.act_bluetoothconnecttest_otherDevice:
                // The QR scanner's result arrives in onActivityResult.
                CaptureActivity.startCaptureActivity(this, 0);
                break;
            case R.id.right_menu:
                startActivity(new Intent(getApplicationContext(), BlueToothHelp.class));
        }
    }

    @Override
    public void onDataRead(int key, byte[] data) {
        switch (key) {
            case 1:
                // Key 1 carries step data, which is processed on a new thread.
                DataProcessThread thread = new DataProcessThread(this, data);
                thread.start();
                break;
            case 5:
                // battery level
                power = data[8];
                LogUtils.w(TAG, "mPower:" + power);
                // The battery byte is signed and then clamped, so 12 becomes 9 and -3 becomes 0.
                // The battery reply then requests the step data.
                power = Math.min(Math.max(0, power), 9);
                bluetoothLeHelper.getStepData();
                break;
            case 6:
                // shoe number
                int shoeNode = (data[12] & 0xff) << 24 | (data[13] & 0xff) << 16 | (data[14] & 0xff) << 8 | (data[15] & 0xff);
                StringBuffer sb = new StringBuffer();
                sb.append(new String(data, 8, 4)).append((long) shoeNode);
                shoeNo = sb.toString();
                LogUtils.w(TAG, "mShoeNo:" + shoeNo);
                handler.post(new BatteryCheckRunnable(this));
                break;
            case 2:
                // Key 2 ends the session. The listener is detached before disconnecting, so no
                // further callbacks reach this screen.
                bluetoothLeHelper.setOnBlueToothLeHelperEvent(null);
                bluetoothLeHelper.disconnect();
                handler.post(new ConnectResultRunnable(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first cancels an active search or connection, and only leaves the screen in any
        // other state.
        if (state == STATE_DISCOVERING || state == STATE_SCANNING) {
            showIdleState();
            bluetoothLeHelper.stopScan();
            state = STATE_IDLE;
        } else if (state == STATE_CONNECTING) {
            showIdleState();
            bluetoothLeHelper.setOnBlueToothLeHelperEvent(null);
            bluetoothLeHelper.disconnect();
            state = STATE_IDLE;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AutoConnector stays paused while this screen drives the link, and onDestroy resumes it.
        AutoConnector.getInstance().setPause(true);
        setContentView(R.layout.activity_bluetoothconnecttest);
        // initData must run first, because initViews reads realTimeMode.
        initData();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (!realTimeMode) {
            findViewById(R.id.act_bluetoothconnecttest_otherDevice).setOnClickListener(this);
        }
        animImage = (ImageView) findViewById(R.id.act_bluetoothconnecttest_anim);
        connectImage = (ImageView) findViewById(R.id.act_bluetoothconnecttest_connect);
        connectImage.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.act_bluetoothconnecttest_textview);
        showIdleState();
        if (realTimeMode) {
            titleView.setText("蓝牙4.0实时模式");
            findViewById(R.id.act_bluetoothconnecttest_otherDevice).setVisibility(View.INVISIBLE);
        } else {
            titleView.setText("智能配件");
            rightMenuView.setText("帮助");
            rightMenuView.setVisibility(View.VISIBLE);
        }
        // This runs last because connectDevice updates the views through showScanningState.
        connectLastDevice();
    }

    protected void initData() {
        realTimeMode = getIntent().getBooleanExtra("mode", false);
        bluetoothLeHelper = BluetoothLeHelper.getBluetoothLeHelper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every RESULT_OK is treated as a QR scan; text that AvatarUtils.dealQRString cannot turn
        // into an address is shown back as invalid.
        if (resultCode == RESULT_OK) {
            String retMsg = data.getStringExtra(CaptureActivity.RESULT_KEY_MESSAGE);
            if (TextUtils.isEmpty(retMsg)) {
                showTipsMsg("二维码扫描失败");
            } else {
                String addr = AvatarUtils.dealQRString(retMsg);
                if (addr != null) {
                    connectDevice(addr);
                } else {
                    showTipsMsg("无效二维码:" + retMsg);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	// Listeners are cleared before stopScan and disconnect, so teardown fires no callbacks
    	// into this finishing screen.
    	state = STATE_IDLE;
        bluetoothLeHelper.setOnBlueToothLeHelperEvent(null);
        bluetoothLeHelper.setOnBlueToothLeScanCallback(null);
        bluetoothLeHelper.stopScan();
        bluetoothLeHelper.disconnect();
        bluetoothLeHelper.closeBluetoothLe();
        bluetoothLeHelper.release();
        animImage.clearAnimation();
        if (deviceListDialog != null) {
            deviceListDialog.setDeviceListDialogCallBack(null);
            deviceListDialog = null;
        }
        AutoConnector.getInstance().setPause(false);
        super.onDestroy();
    }
}
