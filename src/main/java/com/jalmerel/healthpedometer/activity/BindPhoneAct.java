package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.NetworkUtils;

/**
 * 绑定/解除绑定手机号码
 * Step 1 shows the binding state with a bind or unbind button. Step 2 asks for the phone, which
 * is checked on the server (CheckPhoneCallback) before the SMS code is requested
 * (SendSmsCallback). Step 3 asks for the code, which is verified (CheckAuthCodeCallback) before
 * the bind request (BindPhoneCallBack). Started with EXTRA_BIND_PHONE_TYPE = ADD_FRIEND_TYPE, a
 * successful bind closes this screen and opens AddFriendAct.
 */
public class BindPhoneAct extends AbstractActivity implements View.OnClickListener {

	/** Intent extra key; its value is kept in bindType. */
	public static final String EXTRA_BIND_PHONE_TYPE = "extra_bind_phone_type";
	/** bindType value used when opened from the add-friend entries. */
	public static final String ADD_FRIEND_TYPE = "add_friend_type";

	// 绑定状态的布局
	private LinearLayout bindInfoLayout;
	private TextView bindInfoTips;
	private Button bindInfoButton;
	// 输入手机号的布局
	private LinearLayout phoneLayout;
	private EditText phoneEdit;
	// 输入验证码的布局
	private LinearLayout authCodeLayout;
	private EditText authCodeEdit;
	private TextView authCodeTips;

	private Button nextButton;
	private Button sendAgainButton;

	private final int STEP_BIND_INFO = 1;
	private final int STEP_PHONE = 2;
	private final int STEP_AUTH_CODE = 3;
	private int step = STEP_BIND_INFO;

	private final int MSG_COUNTDOWN = 10001;

	/**
	 * Seconds left before the code can be resent. The resend button only acts when this is 0.
	 */
	private int countdown = 60;

	private BrateMexManager engineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();

	private Handler handler = new BindPhoneHandler(this);

	UserInfo userInfo = UserInfo.getInstance();
	String bindType;

	/**
	 * Shows exactly one of the three layouts. Entering the code step (also after a resend)
	 * restarts the countdown at 60; the other steps stop it.
	 */
	final void setStep(int step) {
		this.step = step;
		if (this.step == STEP_AUTH_CODE) {
			bindInfoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			authCodeLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText(getString(R.string.finish));
			String phoneStr = phoneEdit.getText().toString().trim();
			String tips = getString(R.string.authcode_sendto) + "<font color=\"#7e8c9f\">" + phoneStr + "</font>";
			authCodeTips.setText(Html.fromHtml(tips));
			handler.removeMessages(MSG_COUNTDOWN);
			countdown = 60;
			startCountdown();
			return;
		}
		countdown = 0;
		handler.removeMessages(MSG_COUNTDOWN);
		authCodeLayout.setVisibility(View.GONE);
		if (this.step == STEP_PHONE) {
			bindInfoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText("下一步");
		} else {
			bindInfoLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			if (userInfo.phone != null && userInfo.phone.length() > 0) {
				bindInfoTips.setText("手机号码(" + userInfo.phone + ")");
				bindInfoButton.setText("解除绑定");
			} else {
				bindInfoTips.setText("手机号码");
				bindInfoButton.setText("绑定");
			}
		}
	}

	/**
	 * Each call with countdown > 0 posts MSG_COUNTDOWN one second later, shows the current value,
	 * then decrements. At 0 the button turns green and resend is allowed.
	 */
	final void startCountdown() {
		if (countdown > 0) {
			handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000l);
			sendAgainButton.setBackgroundResource(R.drawable.login_btn_verifygray);
			sendAgainButton.setText(String.format(getString(R.string.authcode_sendgain_format), countdown));
			sendAgainButton.setTextColor(getResources().getColor(R.color.grayblue));
			countdown -= 1;
		} else {
			sendAgainButton.setBackgroundResource(R.drawable.login_btn_verifygreen);
			sendAgainButton.setText(getString(R.string.authcode_sendgain));
			sendAgainButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 判断手机号长度是否正确，然后向服务器检查手机号是否已被使用
	 */
	private void checkPhone() {
		String phoneString = phoneEdit.getText().toString().trim();
		if (phoneString.length() != 11) {
			Toast.makeText(getApplicationContext(), getString(R.string.phonenumtips), Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		HttpClientCommonGetPacket packet = UserApi.checkPhoneNumber(phoneString);
		engineManager.putHttpEngine(packet, this, new CheckPhoneCallback(this));
	}

	/**
	 * Requests the bind SMS code; runs after the phone check and from the resend button.
	 */
	final void requestAuthCode() {
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		HttpClientCommonGetPacket packet = UserApi.bindRequestSms(phoneEdit.getText().toString().trim());
		engineManager.putHttpEngine(packet, this, new SendSmsCallback(this));
	}

	private void checkAuthCode() {
		String authCodeString = authCodeEdit.getText().toString().trim();
		if (authCodeString.length() != 6) {
			Toast.makeText(getApplicationContext(), getString(R.string.authcodetips), Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		HttpClientCommonGetPacket packet = UserApi.checkVerificationCode(phoneEdit.getText().toString().trim(),
				authCodeString);
		engineManager.putHttpEngine(packet, this, new CheckAuthCodeCallback(this));
	}

	/**
	 * Runs once the code is verified; the loading dialog is still showing.
	 */
	final void bindPhone() {
		String phoneString = phoneEdit.getText().toString().trim();
		ShowLoading(true, "正在绑定手机，请稍候...");
		HttpClientCommonPostPacket packet = UserApi.bindPhone(userInfo.memberId, phoneString);
		engineManager.putHttpEngine(packet, this, new BindPhoneCallBack(this, phoneString));
	}

	/**
	 * Runs from the unbind confirmation, which has already shown the loading dialog.
	 */
	final void unbindPhone() {
		if (!NetworkUtils.isNetAvailable()) {
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		HttpClientCommonPostPacket packet = UserApi.unbindPhone(userInfo.memberId);
		engineManager.putHttpEngine(packet, this, new UnbindCallback(this));
	}

	protected void initBindPhoneViews() {
		super.initViews();
		if (titleView != null) {
			titleView.setText("绑定手机");
		}
		bindInfoLayout = (LinearLayout) findViewById(R.id.act_bindphone_layout_bindinfo);
		bindInfoTips = (TextView) findViewById(R.id.act_bindphone_layout_bindinfo_tips);
		bindInfoButton = (Button) findViewById(R.id.act_bindphone_layout_bindinfo_opr);
		phoneLayout = (LinearLayout) findViewById(R.id.act_bindphone_layout_phone);
		authCodeLayout = (LinearLayout) findViewById(R.id.act_bindphone_layout_authcode);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		authCodeEdit = (EditText) findViewById(R.id.authcode_edit);
		authCodeTips = (TextView) findViewById(R.id.authcode_edit_tips);
		nextButton = (Button) findViewById(R.id.act_bindphone_nextstep);
		sendAgainButton = (Button) findViewById(R.id.authcode_sendagain);
		bindInfoButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		sendAgainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_bindphone_layout_bindinfo_opr:
			if (userInfo.phone != null && userInfo.phone.length() > 0) {
				MessageDialog msgDlg = new MessageDialog(this, "亲，确定解除此手机号码绑定吗？", true);
				msgDlg.setRightFirst(false);
				msgDlg.setLeftBtnOnClickListener(new UnbindClickListener(this));
				msgDlg.show();
			} else {
				setStep(STEP_PHONE);
			}
			break;
		case R.id.act_bindphone_nextstep:
			if (step == STEP_PHONE) {
				checkPhone();
			} else if (step == STEP_AUTH_CODE) {
				checkAuthCode();
			}
			break;
		case R.id.authcode_sendagain:
			// Taps during the countdown are ignored.
			if (countdown == 0) {
				requestAuthCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		bindType = getIntent().getStringExtra(EXTRA_BIND_PHONE_TYPE);
		initBindPhoneViews();
		// Without a bound phone the screen opens on the phone entry.
		if (userInfo.phone != null && userInfo.phone.length() > 0) {
			setStep(STEP_BIND_INFO);
		} else {
			setStep(STEP_PHONE);
		}
	}

	@Override
	protected void onDestroy() {
		engineManager.cancelByContext(this, true);
		handler.removeMessages(MSG_COUNTDOWN);
		super.onDestroy();
	}
}
