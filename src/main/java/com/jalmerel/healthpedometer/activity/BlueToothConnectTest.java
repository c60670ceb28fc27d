/*
 * Connects to a Bluetooth step-counting shoe, pulls up to seven days of step data from it, saves
 * and uploads that data, and shows a per-day summary. In real-time mode it instead reads the shoe
 * number and opens the step record screen. onCreate reads the mode and the BlueToothManager before
 * initViews, which at once tries the last saved device address. The manager reports back through
 * handleMessage: what 1 carries connection state and what 2 carries device replies.
 * handleDeviceData answers each reply with the next request: the shoe number reply (6) leads to a
 * power request, and the power reply (5) leads to a data request, which is answered with data (1).
 * timeoutTask guards the transfer and is removed when data arrives or real-time mode finishes.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.jalmerel.StepDetector;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.bluetooth.BlueToothManager;
import com.jalmerel.healthpedometer.bluetooth.BlueToothMessageCallback;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.BluetoothDeviceListDialog;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

public class BlueToothConnectTest extends AbstractActivity implements
		View.OnClickListener, BlueToothMessageCallback
{
	private final String TAG = "BlueToothConnectTest";

	BlueToothManager bluetoothManager;
	BluetoothDeviceListDialog deviceListDialog;

	private TextView statusText;
	private ImageView animImage, connectButton;

	/**
	 * Set when a connection fails or message 11 arrives; the next tap on the connect button then
	 * opens device discovery instead of reconnecting to the saved address.
	 */
	boolean connectFailed = false;
	private boolean realTimeMode = false;
	boolean responsePending = false; 

    /**
     * Stays empty until a shoe number reply is parsed, and the data branch refuses to save
     * anything while it is empty.
     */
    private String shoeNo = "";

	/**
	 * Both arrays are filled by saveSyncData, with index 0 for today and index 6 for six days
	 * earlier, and are read by the delayed result display.
	 */
	int[] healthIndexes;
	long[] dayTimestamps;

	/**
	 * Created during construction on the main thread, so every posted task and timeout runs on the
	 * UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Defaults to the top index, so the full-battery icon shows if no power reply arrived; it is
	 * always an index from 0 to 9 into the ten battery drawables.
	 */
	int batteryLevel = 9;

	private void handleDeviceData(final int what, final int len,
			final byte[] data)
	{
		if (what == 6)
		{
		    //获取鞋子编号
		    if(len >= 12 && data != null && data.length >= 8)
		    {
                StringBuffer shoeNoBuffer = new StringBuffer();
                shoeNoBuffer.append(new String(data, 0 , 4));
                // Bytes 4 to 7 are read big-endian and appended in decimal after the
                // four-character prefix; for example, bytes 00 00 01 00 append "256".
                long firstUsedTime = (long) (((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff));
                shoeNoBuffer.append(firstUsedTime);
                LogUtils.d(TAG, "recv time response str=" + shoeNoBuffer.toString());
                shoeNo = shoeNoBuffer.toString();
		    }
			// In real-time mode the sync stops here, and the callback is unregistered before
			// StepRecordAct opens, so later replies are not handled by this screen.
			if (realTimeMode)
			{
				showIdleState();
				handler.removeCallbacks(timeoutTask);
				bluetoothManager.unRegisterBlueToothMessageCallback(this);
				BlueToothConnectTest.this.connectButton.setClickable(true);
				StepRecordAct.startStepRecordAct(BlueToothConnectTest.this, false, shoeNo);
			}
			else
			{
				bluetoothManager.sendGetPower();
			}
		}
		else if (what == 5)
		{
			bluetoothManager.sendSyncData();

			if (data != null)
			{
				batteryLevel = data[0];
				// Clamped to the battery icon range; for example, 12 becomes 9 and -3 becomes 0.
				batteryLevel = Math.min(Math.max(0, batteryLevel), 9);
			}
		}
		else if (what == 1)
		{
			// The timeout is removed before the shoe number check, and the else branch below runs
			// the timeout task at once when no shoe number is known.
			handler.removeCallbacks(timeoutTask);

			if(!TextUtils.isEmpty(shoeNo) && data != null)
			{
				// 每4字节为两个16位步数，两者都为0xFFFF时保持原样，否则步数翻倍
	            for (int i = 0; i + 3 < data.length; i += 4)
	            {
	                // Each step count is little-endian; for example, bytes 2C 01 give 300, which
	                // is doubled to 600 and written back as 58 02.
	                short step0 = (short) (0xFF & data[i] | (0xFF00 & (data[i + 1] << 8)));
	                short step1 = (short) (0xFF & data[i + 2] | (0xFF00 & (data[i + 3] << 8)));
	                // A pair where both values are FFFF marks empty slots, and those four bytes
	                // are left as they are.
	                if (step0 == -1 && step1 == -1)
	                {
	                    continue;
	                }
	                step0 <<= 1;
	                step1 <<= 1;
	                data[i + 0] = (byte) (0xFF & step0);
	                data[i + 1] = (byte) (0xFF & (step0 >> 8));
	                data[i + 2] = (byte) (0xFF & step1);
	                data[i + 3] = (byte) (0xFF & (step1 >> 8));
	            }
				// The doubling runs in place on the device buffer before the reorder.
				byte[] syncData = reorderData(data);
				saveSyncData(syncData, syncData.length);

				ImageView batteryImage = (ImageView) findViewById(R.id.act_bluetoothconnecttest_sync_battery);
				int[] batteryResArray = new int[]
				{
						R.drawable.index_appliance_img_battery01,
						R.drawable.index_appliance_img_battery02,
						R.drawable.index_appliance_img_battery03,
						R.drawable.index_appliance_img_battery04,
						R.drawable.index_appliance_img_battery05,
						R.drawable.index_appliance_img_battery06,
						R.drawable.index_appliance_img_battery07,
						R.drawable.index_appliance_img_battery08,
						R.drawable.index_appliance_img_battery09,
						R.drawable.index_appliance_img_battery10 };
				// Safe to index because batteryLevel is clamped to 0 through 9 and the array has
				// ten entries.
				batteryImage.setImageResource(batteryResArray[batteryLevel]);

				// The one-second delay lets the battery icon draw before the link is closed and
				// the result panel replaces the connect view.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						bluetoothManager.stopConnected();
						showSyncResult(HealthIndexDao.getSumStepsRecent7Days(BlueToothConnectTest.this.getApplicationContext()), healthIndexes.length, dayTimestamps,
								healthIndexes);
					}
				}, 1000);
			}
			else
			{
			    handler.post(timeoutTask);
			    LogUtils.e(TAG, "mShoeNo is Null !!");
			}
		}
		else if (what == 2)
		{
			bluetoothManager.sendRealTime();
		}
		else if (what == 3)
		{
			// On a what 3 reply the link is dropped, and after two seconds the app reconnects if a
			// saved address still exists.
			if (bluetoothManager != null)
			{
				bluetoothManager.stopConnected();
			}

			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (bluetoothManager != null
							&& !TextUtils.isEmpty(BluetoothDeviceListDialog
									.getLastAddress(getApplicationContext())))
					{
						connectLastDevice();
					}
				}
			}, 2000);
		}
    }

	/**
	 * The boolean is stored under the "mode" extra, which readIntentMode reads back as
	 * realTimeMode.
	 */
	public static void startBlueToothConnectTest(Activity context, boolean realTime)
	{
		Intent i = new Intent(context, BlueToothConnectTest.class);
		i.putExtra("mode", realTime);
		context.startActivity(i);
	}

	/**
	 * Shows only the days whose value is 0 or more; entries of -1 from saveSyncData keep their row
	 * hidden. sumDay must not exceed the seven row ids.
	 */
	void showSyncResult(int sumStep, int sumDay, long[] timestamps, int[] stepDatas)
	{
		final int[] layIds = new int[]{
				R.id.act_bluetoothconnecttest_sync_daydata1,R.id.act_bluetoothconnecttest_sync_daydata2,
				R.id.act_bluetoothconnecttest_sync_daydata3, R.id.act_bluetoothconnecttest_sync_daydata4,
				R.id.act_bluetoothconnecttest_sync_daydata5, R.id.act_bluetoothconnecttest_sync_daydata6,
				R.id.act_bluetoothconnecttest_sync_daydata7};

		findViewById( R.id.act_bluetoothconnecttest_connect_layout ).setVisibility(View.INVISIBLE);
		findViewById( R.id.act_bluetoothconnecttest_sync_layout ).setVisibility(View.VISIBLE);

		Typeface tf = HealthApplication.getNumberFont(getApplicationContext());

		TextView sumStepText = (TextView) findViewById(R.id.act_bluetoothconnecttest_sync_sumStep);
		sumStepText.setTypeface(tf);
		sumStepText.setText(String.valueOf(sumStep));
		TextView sumDayText = (TextView) findViewById(R.id.act_bluetoothconnecttest_sync_sumDay);
		sumDayText.setTypeface(tf);
		sumDayText.setText(String.valueOf(sumDay));

		for (int i = 0; i < sumDay; i++)
		{
			if( stepDatas[i] >= 0 ){
				View layout = findViewById(layIds[i]);
				layout.setVisibility(View.VISIBLE);
				TextView textView = (TextView) layout.findViewById(R.id.layout_item_sync_title);
				textView.setText(TimeUtil.getStringTime(timestamps[i], "M月d日"));
				textView = (TextView) layout.findViewById(R.id.layout_item_sync_data);
				textView.setTypeface(tf);
				textView.setText(String.valueOf(stepDatas[i]));
			}
		}
	}

	/**
	 * Walks back one day per step from today. Day i is read at offset i*96, matching the 96-byte
	 * blocks built by reorderData, and invalid days are recorded as -1.
	 */
	private void saveSyncData(byte[] data, int len)
	{
		long time = TimeUtil.getTodayTime();
		healthIndexes = new int[7];
		dayTimestamps = new long[7];
		HealthIndexDao dao = new HealthIndexDao(this.getApplicationContext());

		for (int i = 0; i < 7; i++)
		{
			dayTimestamps[i] = time;
            if(isDayDataValid(time, data, i * 96, true))
            {
                healthIndexes[i] = BlueToothLEConnectTest.saveHealthIndex(dao, time, data, len, i * 96, shoeNo, preferenceHelper);
            }
            else
            {
                healthIndexes[i] = -1 ;
            }
            
			time = TimeUtil.getBeforeDate(time);
		}

		//同步完数据后，上传数据
        StepDetector.uploadBaseData(UserInfo.getInstance(), dao, SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext()), true);
	}

	private boolean isDayDataValid(long time, byte[] data, int offset, boolean checkToday)
	{
	    // A block that would run past the buffer is invalid; for example, day 1 at offset 96 needs
	    // at least 192 bytes.
	    if(data == null || offset < 0 || offset + 96 > data.length)
	    {
	        return false;
	    }
	    // Today's block is accepted without a scan when checkToday is set. Any other day is
	    // rejected if any of its 96 bytes is 0xFF.
	    if(time != TimeUtil.getTodayTime() || !checkToday)
        {
            for(int k = offset; k < offset +96 ; k++)
            {
                if(data[k] == -1)
                {
                    return false;
                }
                else
                {
                    continue;
                }
            }
        }
	    return true;
	}
	
	@Override
	protected void initViews()
	{
		// Depends on readIntentMode having already run, because realTimeMode and bluetoothManager
		// are both used below, including by connectLastDevice.
		super.initViews();

		if (!realTimeMode)
		{
			findViewById( R.id.act_bluetoothconnecttest_otherDevice )
					.setOnClickListener(this);
		}

		animImage = (ImageView) findViewById(R.id.act_bluetoothconnecttest_anim);
		connectButton = (ImageView) findViewById(R.id.act_bluetoothconnecttest_connect);
		connectButton.setOnClickListener(this);

		statusText = (TextView) findViewById(R.id.act_bluetoothconnecttest_textview);
		showIdleState();

		if (realTimeMode)
		{
			titleView.setText("蓝牙2.1实时模式");
			findViewById( R.id.act_bluetoothconnecttest_otherDevice )
					.setVisibility(View.INVISIBLE);
		}
		else
		{
			titleView.setText("智能配件");
	        rightMenuView.setText("帮助");
	        rightMenuView.setVisibility(View.VISIBLE);
		}

		connectLastDevice();
	}

    /**
     * Must be called before initViews.
     */
    protected void readIntentMode()
    {
	    realTimeMode = getIntent().getBooleanExtra("mode", false);
		bluetoothManager = BlueToothManager.getInstance();
    }

    private boolean connectLastDevice()
    {
        return connectToAddress(BluetoothDeviceListDialog.getLastAddress(getApplicationContext()));
    }
	
    private byte[] reorderData(byte[] src)
    {
        // A 448-byte payload holds seven 64-byte days. Each day is copied to offset i*96+24 of a
        // 672-byte buffer; for example, day 2, bytes 128 to 191, lands at 216 to 279. The first 24
        // bytes of each block stay zero, and buffers of any other length are returned unchanged.
        if (src.length == 7 * 16 * 4)
        {
            final byte[] temp = new byte[7 * (16 + 8) * 4];
            for (int i = 0; i < 7; i++)
            {
                System.arraycopy(src, i * 64, temp, i * 96 + 24, 64);
            }
            src = temp;
        }
        return src;
    }
    
    /**
     * Built during construction with a reference to this activity, so the same instance can be
     * posted and removed again.
     */
    Runnable timeoutTask = new SyncTimeoutTask(this);

	private boolean connectToAddress(String address)
	{
		// An empty address returns false and leaves the screen unchanged; otherwise the callback
		// is registered before connect so the first state message is not lost.
		boolean result = false;

		if (!TextUtils.isEmpty(address))
		{
			showScanningState();
			bluetoothManager.registerBlueToothMessageCallback(this);
			bluetoothManager.connect(address);
			result = true;
		}

		return result;
	}

	final void showTransferState()
	{
		statusText.setText(R.string.blueToothConnectTest_dataTransfer);
		connectButton.setImageResource(R.drawable.anim_transmitting);
		final AnimationDrawable frameAnimation = (AnimationDrawable) connectButton
				.getDrawable();
		// The frame animation is started from a posted task rather than inside this call.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				frameAnimation.start();
			}
		});

		animImage.clearAnimation();
		RotateAnimation animation = new RotateAnimation(360, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		animImage.setAnimation(animation);
		animation.start();
	}

	final void showScanningState()
	{
		statusText.setText(R.string.blueToothConnectTest_scaning);
		connectButton.setClickable(false);
		animImage.setImageResource(R.drawable.index_appliance_img_update);
		RotateAnimation animation = new RotateAnimation(360, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		animImage.setAnimation(animation);

		// The scan-another-device entry is hidden while scanning; in real-time mode it is already
		// hidden by initViews.
		if (!realTimeMode)
		{
			findViewById( R.id.act_bluetoothconnecttest_otherDevice )
					.setVisibility(View.INVISIBLE);
		}

		animation.start();
	}

	final void showIdleState()
	{
		statusText.setText(R.string.blueToothConnectTest_touchScan);
		connectButton.setClickable(true);
		animImage.setImageBitmap(null);
		animImage.clearAnimation();
	}

	@Override
	public void handleMessage(Message msg)
	{
	    LogUtils.e(TAG, "what:" + msg.what + " arg1:"  + msg.arg1);
		switch (msg.what)
		{
			case 1:
			{
				// For states 0 and 1, an arg2 of -1 is ignored; any other arg2 counts as a failed
				// connection.
				if (msg.arg1 == 0 || msg.arg1 == 1)
				{
					if (msg.arg2 != -1)
					{
						Toast.makeText(this, "连接智能设备失败，请稍后再尝试",
								Toast.LENGTH_LONG).show();
						showIdleState();
						connectFailed = true;
					}
				}
				else if (msg.arg1 == 3)
				{
					// todo:检查蓝牙2.1模式是否也要做超时检测
					statusText.setText(R.string.blueToothConnectTest_dataTransfer);
					// Removing the task first keeps a single 50-second timeout pending, even if
					// state 3 is reported more than once.
					handler.removeCallbacks(timeoutTask);
					handler.postDelayed(timeoutTask, 50000);
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							responsePending = false;
						}
					}, 1000);
					// Data requests start one second after the link reports state 3, and
					// responsePending is cleared at the same moment.
					handler.postDelayed(new StartRecDataTask(this), 1000);
				}
			}
				break;

			case 2:
			{
				responsePending = false;
				handleDeviceData(msg.arg1, msg.arg2, (byte[]) msg.obj);
			}
			    break;

			case 11:
			{
                connectFailed = true;
			}
			    break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK are ignored. The scanned text must parse into an address,
		// otherwise a tip shows the raw text.
		if (resultCode == Activity.RESULT_OK)
		{
			String result = data.getStringExtra(CaptureActivity.RESULT_KEY_MESSAGE);
			if (!TextUtils.isEmpty(result))
			{
				String address = AvatarUtils.dealQRString(result);
				if (address != null)
				{
					connectToAddress(address);
				}
				else
				{
					showTipsMsg("无效二维码:" + result);
				}
			}
			else
			{
				showTipsMsg("二维码扫描失败");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
			case R.id.act_bluetoothconnecttest_connect:
                onConnectClick();
				break;
			case R.id.act_bluetoothconnecttest_otherDevice:
                CaptureActivity.startCaptureActivity(this,0);
				break;
	        case R.id.right_menu:
	            startActivity(new Intent(getApplicationContext(), BlueToothHelp.class));
	            break;
		}
	}

    private void onConnectClick()
    {
        showIdleState();
        // Any earlier discovery dialog is dismissed and detached before a new connect attempt
        // starts.
        if (deviceListDialog != null)
        {
            deviceListDialog.dismiss();
            deviceListDialog.setDeviceListDialogCallBack(null);
            deviceListDialog.recyle();
            deviceListDialog = null;
        }

        String address = BluetoothDeviceListDialog.getLastAddress(getApplicationContext());
        // With no saved address, or after a failure, a new discovery runs instead of reconnecting.
        if (address == null || connectFailed)
        {
            connectFailed = false;
            deviceListDialog = new BluetoothDeviceListDialog(this);
            deviceListDialog.setDeviceListDialogCallBack(new BlueToothDiscoveryListener(this));
            deviceListDialog.doDiscovery();
        }
        else
        {
            showScanningState();
            bluetoothManager.registerBlueToothMessageCallback(this);
            bluetoothManager.connect(address);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetoothconnecttest);
		readIntentMode();
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// The link is stopped and the callback removed before Bluetooth is closed, and the device
		// dialog is detached so it no longer calls back into this activity.
		bluetoothManager.stopConnected();
		bluetoothManager.unRegisterBlueToothMessageCallback(this);
		bluetoothManager.closeBlueTooth();

		animImage.clearAnimation();

		if (deviceListDialog != null)
		{
			deviceListDialog.setDeviceListDialogCallBack(null);
			deviceListDialog.recyle();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
