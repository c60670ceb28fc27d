/*
 * Builds and runs the settings screen. On creation it inflates the layout, labels each row, routes
 * every row click to one onClick dispatcher, and registers a receiver for the account-login
 * broadcast that stays registered until onDestroy. Password, profile and Bluetooth rows appear
 * only for a logged-in user, and the Bluetooth rows also need BLE support. Clicks open other
 * screens, show a time picker or a share grid, or start network work such as the version check and
 * the APK download. Shares go through a ShareManager, whose result codes come back to
 * ShareSdkOprCB.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.bluetoothle.adapter.BluetoothAdapterHelper;
import com.jalmerel.healthpedometer.dialog.TimePickerDialog;
import com.jalmerel.healthpedometer.dialog.ProgressDialog;
import com.jalmerel.healthpedometer.dialog.GridItem;
import com.jalmerel.healthpedometer.dialog.ItemGridDialog;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpDownloadPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.sharesdk.ShareManager;
import com.jalmerel.healthpedometer.sharesdk.ShareSdkCallback;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the click listener for every row and as its own ShareSdkCallback, which is registered in
 * onCreate.
 */
public class SettingAct extends AbstractActivity implements View.OnClickListener,
		ShareSdkCallback {

	public static void autoStartSetting() {
	}
	
	/**
	 * Assigned in onCreate and null until then, so shareTo relies on onCreate having run.
	 */
	ShareManager                  shareManager                       = null;

	/**
	 * Built with this activity when the instance is constructed, registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver     accountReceiver                    = new SettingRefreshReceiver(
			this);

	/**
	 * Configures the rows that depend on the account. For a logged-out user the whole block is
	 * hidden and none of its listeners is attached. A logged-in user gets the password and profile
	 * rows, plus the Bluetooth rows only when the device supports BLE.
	 */
	final void setupItems() {
		UserInfo mUserInfo = UserInfo.getInstance();
		View modifyPwdLayout = findViewById(R.id.act_setting_modifypwd_layout);
		if (mUserInfo.isLogining()) {
			modifyPwdLayout.setVisibility(View.VISIBLE);
			
			View littlelayout = findViewById(R.id.act_setting_modifypwd);
			littlelayout.setOnClickListener(this);
			TextView textView = (TextView) littlelayout
					.findViewById(R.id.layout_item_setting_text);
			textView.setText("修改密码");
			
			littlelayout = findViewById(R.id.act_setting_modifydata);
			littlelayout.setOnClickListener(this);
			textView = (TextView) littlelayout
					.findViewById(R.id.layout_item_setting_text);
			textView.setText("修改资料");
			
			if (BluetoothAdapterHelper
					.isBluetoothLeSupported(getApplicationContext())) {
				// A missing key reads as true, so auto-connect starts out enabled.
				boolean btAutoConnect = preferenceHelper.getBoolean(
						"key_bluetooth_autoconnect", true);
				littlelayout = findViewById(R.id.act_setting_autoconnect);
				littlelayout.setOnClickListener(this);
				textView = (TextView) littlelayout
						.findViewById(R.id.layout_item_setting2_text);
				textView.setText("定时连接蓝牙");
				ImageView imageView = (ImageView) littlelayout
						.findViewById(R.id.layout_item_setting2_control);
				if (btAutoConnect)
					imageView.setImageResource(R.drawable.mine_btn_swithon);
				else
					imageView.setImageResource(R.drawable.mine_btn_swithoff);
				// Keeps the on/off state on the image as a Boolean tag, matching the drawable
				// chosen just above.
				imageView.setTag(btAutoConnect);
				imageView.setOnClickListener(new BluetoothSwitchClickListener(
						this));
				
				littlelayout = findViewById(R.id.act_setting_connecttime);
				littlelayout.setOnClickListener(this);
				textView = (TextView) littlelayout
						.findViewById(R.id.layout_item_setting_text);
				textView.setText("自动连接时间");
				
				// Also defaults to true, but this switch uses its own pair of drawables.
				boolean btMode = preferenceHelper.getBoolean(
						"key_bluetooth_mode",true);
				littlelayout = findViewById(R.id.act_setting_bluetooth);
				littlelayout.setOnClickListener(this);
				textView = (TextView) littlelayout
						.findViewById(R.id.layout_item_setting2_text);
				textView.setText("设置蓝牙");
				imageView = (ImageView) littlelayout
						.findViewById(R.id.layout_item_setting2_control);
				if (btMode){
					imageView.setImageResource(R.drawable.mine_btn_bluetoothswithon);
				}else{
					imageView.setImageResource(R.drawable.mine_btn_bluetoothswithoff);
				}
				imageView.setTag(btMode);
				imageView.setOnClickListener(new BluetoothSwitchListener(this));
				
			} else {
				findViewById(R.id.act_setting_autoconnect).setVisibility(
						View.GONE);
				findViewById(R.id.act_setting_autoconnect_line).setVisibility(
						View.GONE);
				findViewById(R.id.act_setting_bluetooth).setVisibility(View.GONE);
				findViewById(R.id.act_setting_connecttime_line).setVisibility(
						View.GONE);
				findViewById(R.id.act_setting_connecttime).setVisibility(
						View.GONE);
			}
		} else {
			modifyPwdLayout.setVisibility(View.GONE);
		}
	}

	private void registerAccountReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jalmerel.account.login");
		registerReceiver(accountReceiver, intentFilter);
	}

	private void unregisterAccountReceiver() {
		unregisterReceiver(accountReceiver);
	}

	/**
	 * Shows the loading indicator first, then queues the GET, which carries the user's sellClient,
	 * on the shared concurrent engine. The method returns at once, and the reply arrives through
	 * VersionCheckCallback2.
	 */
	private void checkNewVersion() {
		ShowLoading(true, "正在检测新版本");
		HttpClientCommonGetPacket packet = MiscApiRequests.getNewVersion(
				getApplicationContext(), UserInfo.getInstance().sellClient);
		HttpPacketBuilder.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet, getApplicationContext(),
						new VersionCheckCallback2(this));
	}

	/**
	 * Static, so any activity can start an update. The progress dialog is shown before the
	 * download is queued. The file goes to appFilesPath plus the app name plus ".apk"; for
	 * example, an app name of "Pedometer" gives appFilesPath + "Pedometer.apk".
	 */
	public static void startUpdateVersion(final Activity activity,
			String url, final Runnable action) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.show();
		String savepath = FileUtil.appFilesPath
				+ activity.getString(R.string.app_name) + ".apk";

		// delete exist file
		FileUtil.deleteFile(savepath);

		HttpDownloadPacket packet = new HttpDownloadPacket(url, savepath);
		// The progress listener and the install callback share the same dialog. The install
		// callback also receives the save path, the action and the activity. The last argument is
		// passed as null.
		HttpPacketBuilder
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						activity,
						new ApkInstallCallback(progressDialog, action, savepath,
										activity),
						new DownloadProgressListener(progressDialog), null);
	}

	/**
	 * Turns ShareSDK result flags into toasts. Flag 1 does nothing and leaves any loading
	 * indicator showing. Flags 2 and 3 report an authorization error or cancel, and flags 4 to 6
	 * report a share success, error or cancel. Each of these hides the loading indicator and
	 * appends arg1 to the message. Other flags are ignored, and the method always returns 0.
	 */
	@Override
	public int ShareSdkOprCB(int flag, String fullClassName, String arg1,
			Object arg2) {
		switch (flag) {
		case 1:
			break;
		case 2:
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(),
					"鉴权出错，错误信息：" + arg1, Toast.LENGTH_LONG).show();
			break;
		case 3:
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(), "取消鉴权：" + arg1,
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(), "分享成功" + arg1,
					Toast.LENGTH_LONG).show();
			break;
		case 5:
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(),
					"分享出错，错误信息：" + arg1, Toast.LENGTH_LONG).show();
			break;
		case 6:
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(), "取消分享：" + arg1,
					Toast.LENGTH_LONG).show();
			break;
		}

		return 0;
	}

	/**
	 * Runs after setContentView in onCreate, because every findViewById here needs the inflated
	 * layout. Each row reuses the same item layout, so its label is found by a shared child id
	 * inside that row. The update row also fills its second text view with the version string and
	 * makes it visible.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("设置");

		setupItems();

		View littlelayout = findViewById(R.id.act_setting_feedback);
		littlelayout.setOnClickListener(this);
		TextView textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_text);
		textView.setText("意见反馈");

		littlelayout = findViewById(R.id.act_setting_checkupdate);
		littlelayout.setOnClickListener(this);
		textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_text);
		textView.setText("检查更新");

		textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_secondtext);
		textView.setText(R.string.app_version);
		textView.setVisibility(View.VISIBLE);

		littlelayout = findViewById(R.id.act_setting_recommend);
		littlelayout.setOnClickListener(this);
		textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_text);
		textView.setText("推荐给朋友");

		littlelayout = findViewById(R.id.act_setting_realtest);
		littlelayout.setOnClickListener(this);
		textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_text);
		textView.setText("连鞋试试");

		littlelayout = findViewById(R.id.act_setting_system);
		littlelayout.setOnClickListener(this);
		textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_text);
		textView.setText("系统设置");

		littlelayout = findViewById(R.id.act_setting_about);
		littlelayout.setOnClickListener(this);
		textView = (TextView) littlelayout
				.findViewById(R.id.layout_item_setting_text);
		textView.setText("关于微步");

	}

	protected void initData() {

	}

	/**
	 * Copies a raw resource to destpath, replacing any existing file, in 8192-byte chunks. Returns
	 * true only if every step finished without throwing. Any exception is printed and gives false,
	 * and the destination file may then be partly written.
	 */
	public boolean copyImage2Data(Integer resId, String destpath) {
		boolean ret = false;

		try {
			if (FileUtil.isFileExist(destpath)) {
				FileUtil.deleteFile(destpath);
			}

			FileUtil.createFile(destpath);

			InputStream is = getResources().openRawResource(
					resId.intValue());
			FileOutputStream fos = new FileOutputStream(destpath);
			byte[] buffer = new byte[8192];
			int count = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * The base class sees the click first, and then the row id picks the branch. intent is used
	 * only by the branches that start a plain activity.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = null;
		switch (view.getId()) {

		case R.id.act_setting_modifypwd: {
			intent = new Intent(getApplicationContext(),
					ResetPassWordAct.class);
			startActivity(intent);
		}
			break;

		case R.id.act_setting_modifydata: {	
			UserInfoAct
					.startUserInfoAct(SettingAct.this, true);
		}
			break;

		case R.id.act_setting_connecttime: {
			SharePreferenceHelper preferenceHelper = SharePreferenceHelper
					.getDefaultSharePrefenceHelper(HealthApplication
							.getAppContext());
			// The time is stored as an HHMM integer with a default of 2200. Dividing by 100 gives
			// the picker's hour and the remainder gives the minute: 2200 becomes 22 and 0, and 730
			// becomes 7 and 30.
			int time = preferenceHelper.getInt(
					"key_bluetooth_autoconnect_time",
					2200);			
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					SettingAct.this, "定时连接蓝牙",
					new AutoConnectTimeListener(SettingAct.this),
					time / 100, time % 100, true);
			timePickerDialog.show();
		}
			break;

		case R.id.act_setting_feedback: {
			// Feedback needs an account, so a logged-out user is sent to account management
			// instead.
			if (UserInfo.getInstance().isLogining())
				intent = new Intent(getApplicationContext(), FeedbackAct.class);
			else
				intent = new Intent(getApplicationContext(),
						AccountManageAct.class);
			startActivity(intent);
		}
			break;

		case R.id.act_setting_checkupdate: {
			checkNewVersion();
		}
			break;

		case R.id.act_setting_recommend: {
			// The items are listed as Weibo, WeChat friend, then Moments, the same order as
			// shareTo's pltType values 0, 1 and 2.
			ArrayList<GridItem> items = new ArrayList<GridItem>();
			items.add(new GridItem("新浪微博",
					R.drawable.running_btn_share_weibo));
			items.add(new GridItem("微信好友",
					R.drawable.running_btn_share_wechatfriend));
			items.add(new GridItem("朋友圈",
					R.drawable.running_btn_share_wechatcircle));

			ItemGridDialog itemGridDialog = new ItemGridDialog(SettingAct.this);
			itemGridDialog.initItems("分享到", items,
					new ShareTargetClickListener(SettingAct.this));
		}
			break;

		case R.id.act_setting_realtest: {		
			HealthApplication.openBlueToothAct(SettingAct.this, true);			
		}
			break;

		case R.id.act_setting_system: {
			intent = new Intent(getApplicationContext(), SystemSettingAct.class);
			startActivity(intent);
		}
			break;

		case R.id.act_setting_about: {
			intent = new Intent(getApplicationContext(), AboutHealthAct.class);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * The layout must be set before initViews looks up rows. The receiver registered here is
	 * undone in onDestroy. The share callback is set last so that later share results reach
	 * ShareSdkOprCB.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initData();
		initViews();
		
		registerAccountReceiver();

		shareManager = ShareManager.getInstance(SettingAct.this);
		shareManager.SetShareSdkMgrCB(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterAccountReceiver();
	}

	/**
	 * pltType 0 shares to Sina Weibo with the app icon copied to a file, or with an empty image
	 * path if the copy fails. pltType 1 shares to WeChat friends with no image. pltType 2 shares
	 * to Moments only when the icon copy succeeds; otherwise it just hides the loading indicator.
	 * Any other value shares nothing.
	 */
	public void shareTo(int pltType) {
		ArrayList<String> pltNames = new ArrayList<String>();

		if (0 == pltType) {
			pltNames.add(SinaWeibo.NAME);

			String destPath = FileUtil.mediumDir + "icon.weibo";
			if (copyImage2Data(R.drawable.ic_launcher, destPath)) {
				shareManager.ShareAll(
						getString(R.string.share_text), null, destPath,
						pltNames);
			} else {
				shareManager.ShareAll(
						getString(R.string.share_text), null, "",
						pltNames);
			}
		} else if (1 == pltType) {
			pltNames.add(Wechat.NAME);
			shareManager.ShareAll(getString(R.string.share_text), null,
					"", pltNames);
		} else if (2 == pltType) {
			pltNames.add(WechatMoments.NAME);

			String destPath = FileUtil.mediumDir + "icon.wechat";
			if (copyImage2Data(R.drawable.ic_launcher, destPath)) {
				shareManager.ShareAll(
						getString(R.string.share_text), null, destPath,
						pltNames);
			} else {
				ShowLoading(false, "");
			}
		}
		pltNames.clear();
	}
}
