/*
 * Resets a forgotten password in three steps: enter the phone number, enter the SMS code, then
 * choose a new password. The step field decides which of the three layouts is visible and what the
 * next button does. Each step checks its input and the network, shows a loading prompt, and queues
 * a request on the shared concurrent engine with its own callback, passing this activity.
 * setStep(STEP_AUTH_CODE) starts a 60-second resend countdown that startCountdown advances through
 * MSG_COUNTDOWN messages on ForgetPwdHandler. Pending requests for this activity are cancelled in
 * onDestroy.
 */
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
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.NetworkUtils;

/**
 * 
 * @ClassName: ForgetPwdAct.java
 * @Description: 忘记密码
 * 
 */
public class ForgetPwdAct extends AbstractActivity implements View.OnClickListener {
	// 获取验证码的布局
	private LinearLayout phoneLayout;
	private EditText phoneEdit;
	// 输入验证码的布局
	private LinearLayout authCodeLayout;
	private EditText authCodeEdit;
	private TextView authCodeTips;
	// 重置密码的布局
	private LinearLayout newPwdLayout;
	private EditText newPwdEdit;

	private Button nextButton;
	private Button sendAgainButton;
	private final int STEP_PHONE = 1;
	private final int STEP_AUTH_CODE = 2;
	private final int STEP_NEW_PWD = 3;
	/**
	 * step holds one of the three STEP_ values, and the next button's branch in onClick follows
	 * it.
	 */
	private int step = STEP_PHONE;

	private final int MSG_COUNTDOWN = 10001;

	private BrateMexManager engineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();

	/**
	 * countdown holds the seconds left before resend is allowed. The resend click only acts when
	 * it is exactly 0, and it starts at 60.
	 */
	private int countdown = 60;

	private Handler handler = new ForgetPwdHandler(this);

	/**
	 * Switches the visible layout and, for the code step, writes the tip and restarts the
	 * countdown at 60. An unknown value only changes the field.
	 */
	final void setStep(int step) {
		this.step = step;
		if (this.step == STEP_PHONE) {
			phoneLayout.setVisibility(View.VISIBLE);
			authCodeLayout.setVisibility(View.GONE);
			newPwdLayout.setVisibility(View.GONE);
		} else if (this.step == STEP_AUTH_CODE) {
			phoneLayout.setVisibility(View.GONE);
			authCodeLayout.setVisibility(View.VISIBLE);
			newPwdLayout.setVisibility(View.GONE);
			String phoneStr = phoneEdit.getText().toString();
			// A font tag colours the phone number inside the tip, and Html.fromHtml turns the
			// markup into styled text.
			String tips = getString(R.string.authcode_sendto) + "<font color=\"#7e8c9f\">" + phoneStr + "</font>";
			authCodeTips.setText(Html.fromHtml(tips));
			countdown = 60;
			startCountdown();
		} else if (this.step == STEP_NEW_PWD) {
			// Zeroing the countdown and removing any queued MSG_COUNTDOWN stops the ticks. The
			// next button then reads "finish" for the last step.
			countdown = 0;
			if (handler != null) {
				handler.removeMessages(MSG_COUNTDOWN);
			}
			phoneLayout.setVisibility(View.GONE);
			authCodeLayout.setVisibility(View.GONE);
			newPwdLayout.setVisibility(View.VISIBLE);
			if (nextButton != null) {
				nextButton.setText(getString(R.string.finish));
			}
		}
	}

	/**
	 * Each call with countdown above 0 queues a MSG_COUNTDOWN one second ahead, shows the current
	 * value on the grey resend button, then subtracts one. For example, a call at 60 shows 60 and
	 * leaves 59, and a call at 1 shows 1 and leaves 0. A call at 0 takes the else branch instead,
	 * turning the button green with the plain resend text.
	 */
	final void startCountdown() {
		if (handler != null) {
			if (countdown > 0) {
				Message msg;
				// The first tick builds a new Message, and later ticks take one from the handler's
				// pool. Both carry MSG_COUNTDOWN.
				if (countdown == 60) {
					msg = new Message();
					msg.what = MSG_COUNTDOWN;
				} else {
					msg = handler.obtainMessage(MSG_COUNTDOWN);
				}
				handler.sendMessageDelayed(msg, 1000l);

				if (sendAgainButton != null) {
					sendAgainButton.setBackgroundResource(R.drawable.login_btn_verifygray);
					sendAgainButton.setText(String.format(getString(R.string.authcode_sendgain_format), countdown));
					sendAgainButton.setTextColor(getResources().getColor(R.color.grayblue));
				}
				countdown -= 1;
			} else {
				if (sendAgainButton != null) {
					sendAgainButton.setBackgroundResource(R.drawable.login_btn_verifygreen);
					sendAgainButton.setText(getString(R.string.authcode_sendgain));
					sendAgainButton.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	}

	/**
	 * 
	 * @Description: 判断手机号长度是否正确，然后向服务器检查手机号
	 */
	private void checkPhoneAndSend() {
		String phoneString = phoneEdit.getText().toString();
		// The number must be exactly 11 characters after trimming, so "1380013800" (10 digits) is
		// rejected with a toast.
		if (phoneString.trim().length() != 11) {
			Toast.makeText(getApplicationContext(), getString(R.string.phonenumtips), Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		// The phone check goes out as a GET, and ForgetPwdSubmitCallback receives the result.
		HttpClientCommonGetPacket packet = UserApi.checkPhoneNumber(phoneString);
		engineManager.putHttpEngine(packet, this, new ForgetPwdSubmitCallback(this));
	}

	/**
	 * Unlike the step checks, this makes no length check and reads the phone field as it stands.
	 * The resend button reaches it only once the countdown is 0.
	 */
	final void requestSmsCode() {
		String phoneString = phoneEdit.getText().toString();
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		HttpClientCommonGetPacket packet = UserApi.findPwdRequestSms(phoneString);
		engineManager.putHttpEngine(packet, this, new ForgetPwdStep2Callback(this));
	}

	private void checkAuthCode() {
		String authCodeString = authCodeEdit.getText().toString();
		String phoneString = phoneEdit.getText().toString();
		// The code must be exactly 6 characters after trimming.
		if (authCodeString.trim().length() != 6) {
			Toast.makeText(getApplicationContext(), getString(R.string.authcodetips), Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		// The phone number goes with the code, so the server can match them.
		HttpClientCommonGetPacket packet = UserApi.checkVerificationCode(phoneString, authCodeString);
		engineManager.putHttpEngine(packet, this, new ForgetPwdStep3Callback(this));
	}

	private void resetPassword() {
		String pwd = newPwdEdit.getText().toString();
		String phoneString = phoneEdit.getText().toString();
		String authCodeString = authCodeEdit.getText().toString();
		// The new password must be 6 to 16 characters after trimming, both ends included: "abc12"
		// (5) fails and "abc123" passes.
		if (pwd.trim().length() < 6 || pwd.trim().length() > 16) {
			Toast.makeText(getApplicationContext(), getString(R.string.password_format_error), Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
			return;
		}
		ShowLoading(true, "正在获取数据，请稍候...");
		// The phone, the code from step two and the new password are posted together in one
		// request.
		HttpClientCommonPostPacket packet = UserApi.findPwd(phoneString, authCodeString, pwd);
		engineManager.putHttpEngine(packet, this, new ResetPwdCallback(this));
	}

	/**
	 * 
	 * @Description: 初始化控件
	 */
	protected void initForgetPwdViews() {
		// super.initViews runs first, then the three layouts, fields and buttons are looked up and
		// given this activity as their click listener.
		super.initViews();
		if (titleView != null) {
			titleView.setText(getString(R.string.forgetpwd));
		}
		phoneLayout = (LinearLayout) findViewById(R.id.act_register_layout_phonepwd);
		authCodeLayout = (LinearLayout) findViewById(R.id.act_register_layout_authcode);
		newPwdLayout = (LinearLayout) findViewById(R.id.act_register_layout_newpwd);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		newPwdEdit = (EditText) findViewById(R.id.newpwd_edit);
		authCodeEdit = (EditText) findViewById(R.id.authcode_edit);
		authCodeTips = (TextView) findViewById(R.id.authcode_edit_tips);
		nextButton = (Button) findViewById(R.id.act_register_nextstep);
		sendAgainButton = (Button) findViewById(R.id.authcode_sendagain);
		nextButton.setOnClickListener(this);
		sendAgainButton.setOnClickListener(this);
		findViewById(R.id.act_register_login).setOnClickListener(this);
		// step is set directly, not through setStep, so the layouts keep the visibility the XML
		// gives them.
		step = STEP_PHONE;
	}

	@Override
	public void finish() {
		// Every finish, including the back case, slides out toward the bottom.
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_register_nextstep:
			if (step == STEP_PHONE) {
				checkPhoneAndSend();
			} else if (step == STEP_AUTH_CODE) {
				checkAuthCode();
			} else if (step == STEP_NEW_PWD) {
				resetPassword();
			}
			break;
		case R.id.act_register_login:
			// super.finish skips the slide-out override, and the zero transition makes this exit
			// immediate.
			super.finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.authcode_sendagain:
			if (countdown == 0) {
				requestSmsCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		initForgetPwdViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by context drops the requests this activity queued before it goes away.
		engineManager.cancelByContext(this, true);
		super.onDestroy();
	}

}
