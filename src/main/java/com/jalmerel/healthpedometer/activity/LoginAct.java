/*
 * Login screen that accepts a phone number and password, or a Weibo sign-in, and sends the
 * matching login request through the shared concurrent HTTP engine. Each request hands its reply
 * to a callback object that receives this activity. Weibo sign-in has two steps: the share manager
 * registered in onCreate reports the authorised account through ShareSdkOprCB, which then calls
 * LoginWithWeibo to send the third-party login request. Button clicks only work after onCreate has
 * run initViews and created the share manager.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.ThirdPartyApi;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.sharesdk.ShareManager;
import com.jalmerel.healthpedometer.sharesdk.ShareSdkCallback;
import com.jalmerel.healthpedometer.sharesdk.ShareUserInfo;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.CommonUtils;
import com.jalmerel.healthpedometer.util.NetworkUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

/**
 * 登陆界面
 */
public class LoginAct extends AbstractActivity implements View.OnClickListener,
		ShareSdkCallback {
	/**
	 * Set in onCreate; the Weibo button uses it, so it stays null until then.
	 */
	ShareManager shareManager = null;
	private EditText phoneEdit;
	private EditText pwdEdit;

	long todayTime = TimeUtil.getTodayTime();
	/**
	 * Six days in milliseconds (518,400,000) fits in an int, so the product does not overflow
	 * before it is subtracted. onCreate moves this start forward to the registration time if the
	 * account is newer.
	 */
	long sinceTime = TimeUtil.getTodayTime() - 6 * 24 * 60 * 60 * 1000;

	/**
	 * Maps a share action id to a readable label; any id not listed, such as 3 or 4, gives
	 * "UNKNOWN".
	 */
	public static String actionToString(int actionId) {
		switch (actionId) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		}

		return "UNKNOWN";
	}

	/**
	 * The slide-in from the bottom pairs with the slide-out that finish() plays, so the screen
	 * enters and leaves from the same edge.
	 */
	public static void startLoginAct(final Activity activity) {
		activity.startActivity(new Intent(activity, LoginAct.class));
		activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

	/**
	 * Asks for the member's per-day data between the two times and shows the loading dialog until
	 * the callback handles the reply.
	 */
	void loadDayData(long beginTime, long endTime) {

		ShowLoading(true, "正在获取数据，请稍候...");

		final HttpClientCommonPostPacket packet = StepPackets.getListDayAllData(
				UserInfo.getInstance().memberId, beginTime, endTime);

		HttpPacketBuilder.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet, this, new SyncHealthDataCallback(this));
	}

	void showLoading(Boolean isShow, String tips) {
		ShowLoading(isShow, tips);
	}

	public void LoginWithWeibo(ShareUserInfo userInfo) {

		// A missing or empty Weibo id sends no request, and no loading dialog is shown for it.
		if (userInfo != null && userInfo.idStr != null && userInfo.idStr.length() > 0) {

			showLoading(true, "正在为您登陆，请稍候...");

			// The current member id goes with the Weibo id, and the callback also keeps the Weibo
			// profile.
			final HttpClientCommonPostPacket packet = ThirdPartyApi.sinaLoginOrRegister(
					String.valueOf(UserInfo.getInstance().memberId), userInfo.idStr);

			HttpPacketBuilder.getInstance().getConcurrentEngineManager()
					.putHttpEngine(packet, this, new LoginUpdateInfoCallback(this,userInfo));

		}
	}
	
	@Override
	public int ShareSdkOprCB(int action, String platform, String msg,
			Object obj) {
		// Action 1 carries the authorised account, action 2 an error and action 3 a cancellation;
		// each branch hides the dialog that the Weibo button opened. Other actions change nothing,
		// and the method always returns 0.
		if (action == 1) {
			if (obj instanceof ShareUserInfo) {
				ShowLoading(false, "");
				ShareUserInfo userInfo = (ShareUserInfo) obj;
				if (userInfo != null) {
					LoginWithWeibo(userInfo);
				}
			}
		} else if (action == 2) {
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(), "鉴权出错，错误信息：" + msg,
					Toast.LENGTH_LONG).show();
		} else if (action == 3) {
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(), "取消鉴权：" + msg,
					Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	public void UpdateUserInfo(ShareUserInfo suInfo) {

		UserInfo userInfo = UserInfo.getInstance();
		
		// Screen name and avatar must both be present, but the remark is sent even when it is
		// null. The other profile fields come from the stored local user.
		if(suInfo!=null&& suInfo.screenName!=null&& suInfo.avatarLarge!=null){
			
			final HttpClientCommonPostPacket packet = ThirdPartyApi.sinaUpdateAfterRegister(
					String.valueOf(userInfo.memberId), suInfo.screenName,suInfo.avatarLarge,suInfo.remark,
					userInfo.sex, userInfo.getYearBirth(),
					userInfo.height, userInfo.weight);

			HttpPacketBuilder.getInstance().getConcurrentEngineManager()
					.putHttpEngine(packet, this, new LoginDataUpdateCallback(this));
			
		}

	}

	@Override
	protected void initViews() {
		super.initViews();

		// The title and right-menu views come from the base class and may be missing from a
		// layout, so they are checked for null.
		if (titleView != null)
			titleView.setText(getString(R.string.login));

		if (rightMenuView != null) {
			rightMenuView.setVisibility(View.VISIBLE);
			rightMenuView.setText(getString(R.string.register));
		}

		findViewById(R.id.act_login_commit).setOnClickListener(this);
		findViewById(R.id.act_login_forgetpwd).setOnClickListener(this);
		findViewById(R.id.act_login_commit_weibo).setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish, including the one after the register button, so each exit
		// slides out to the bottom.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_login_commit://登录
			String pwd = pwdEdit.getText().toString();
			String phoneStr = phoneEdit.getText().toString();

			// The checks run in order and only the first failure is reported. The length test uses
			// the trimmed number, but the untrimmed text is what gets sent.
			if (phoneStr.trim().length() != 11) { //手机号不是11位
				Toast.makeText(getApplicationContext(),
						getString(R.string.phonenumtips), Toast.LENGTH_LONG)
						.show();
			} else if (!CommonUtils.isPWDValid(pwd)) {//密码格式错误
				Toast.makeText(getApplicationContext(),
						getString(R.string.password_format_error),
						Toast.LENGTH_LONG).show();
			} else if (!NetworkUtils.isNetAvailable()) {//网络连接错误
				Toast.makeText(getApplicationContext(),
						getString(R.string.noneterrtips), Toast.LENGTH_LONG)
						.show();
			} else {//正常登陆
				showLoading(true, "正在为您登陆，请稍候...");
				HttpClientCommonPostPacket packet = UserApi.login(phoneStr,
						pwd);
				HttpPacketBuilder.getInstance().getConcurrentEngineManager()
						.putHttpEngine(packet, this, new LoginSuccessCallback(this));
			}
			break;
		
		case R.id.act_login_forgetpwd:
			startActivity(new Intent(getApplicationContext(),
					ForgetPwdAct.class));
			overridePendingTransition(0, 0);
			break;
		// Opening registration also closes this screen, so going back from registration does not
		// return here.
		case R.id.right_menu://注册按钮
			startActivity(new Intent(getApplicationContext(), RegisterAct.class));
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.act_login_commit_weibo://微博登录
			// The dialog stays up until ShareSdkOprCB reports success, error or cancellation.
			ShowLoading(true, "正在获取微博信息，请稍候...");
			shareManager.LogiWeibo();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
		shareManager = ShareManager.getInstance(this);
		// Registers this activity to receive the Weibo authorisation results in ShareSdkOprCB.
		shareManager.SetShareSdkMgrCB(this);
		
		// Example: if the account was registered two days ago, the start of the window becomes the
		// registration time rather than six days back.
		if (sinceTime <= UserInfo.getInstance().registerTime) {
			sinceTime = UserInfo.getInstance().registerTime;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
