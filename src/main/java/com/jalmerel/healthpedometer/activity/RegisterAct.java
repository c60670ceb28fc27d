/*
 * A three-step phone registration that runs in one activity by switching which of three layouts is
 * visible. currentStep decides what the next button does. Step one checks the phone and password
 * locally and then asks the server about the number through RegisterCheckCallback. Step two checks
 * the SMS code through RegisterStepThreeCallback. Step three posts the account with profile fields
 * from UserInfo. A Handler drives a one-second countdown that gates the resend button. The
 * callbacks are used without imports, so they are in this package, where the non-private showStep,
 * tickCountdown and requestAuthCode can be reached.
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
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.NetworkUtils;

// 第一步，用户输入手机号码和密码  注意：第一步需要首先判断用户填写的号码是否已经注册到服务器了
// 第二步，用户输入验证码
// 第三步，用户输入昵称
public class RegisterAct extends AbstractActivity implements View.OnClickListener {

    private LinearLayout phonePwdLayout, authCodeLayout, nicknameLayout;
    private EditText phoneEdit, pwdEdit, authCodeEdit, nicknameEdit;
    private TextView authCodeTipsView;
    private Button nextStepButton, sendAgainButton;

    /**
     * currentStep always holds one of these three values, and onClick ignores any other.
     */
    private final int stepPhonePwd = 1, stepAuthCode = 2, stepNickname = 3;
    private int currentStep = stepPhonePwd;

    /**
     * The same id is used to send and to remove countdown messages, so removal clears only the
     * ticks.
     */
    private final int countdownMessageId = 10001;
    private BrateMexManager httpEngineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
    /**
     * Set to 60 on entering step two and lowered by one on each tick. At 0 the resend button is
     * active, and showStep forces it to 0 on entering step three.
     */
    private int countdownSeconds = 60;

    /**
     * Sets currentStep and makes exactly one layout visible. Entering step two also writes the tip
     * and restarts the countdown.
     */
    final void showStep(int index) {
        currentStep = index;
        if (currentStep == stepPhonePwd) {
            phonePwdLayout.setVisibility(View.VISIBLE);
            authCodeLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.GONE);
        } else if (currentStep == stepAuthCode) {
            phonePwdLayout.setVisibility(View.GONE);
            authCodeLayout.setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.GONE);

            String phonestr = phoneEdit.getText().toString();
            // The phone text is put straight into the HTML markup and shown in colour after the
            // localized prefix.
            String tips = getString(R.string.authcode_sendto) + "<font color=\"#7e8c9f\">" + phonestr + "</font>";
            authCodeTipsView.setText(Html.fromHtml(tips));

            // Resetting to 60 each time means coming back to step two restarts the full countdown.
            countdownSeconds = 60;
            tickCountdown();
        } else if (currentStep == stepNickname) {
            countdownSeconds = 0;
            // Removing the pending message stops any further scheduled tick, and setting the count
            // to 0 leaves resend open.
            if (countdownHandler != null) {
                countdownHandler.removeMessages(countdownMessageId);
            }

            phonePwdLayout.setVisibility(View.GONE);
            authCodeLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.VISIBLE);

            if (nextStepButton != null) {
                // The next button now reads "finish", and nothing here sets the text back.
                nextStepButton.setText(getString(R.string.finish));
            }
        }
    }

    /**
     * While time remains, each call sends one message due in 1000 ms, shows the remaining seconds
     * on a grey button, and then lowers the count. For example, at 1 it shows 1 and leaves 0, and
     * the next call sends nothing and turns the button green with the resend text.
     */
    final void tickCountdown() {
        if (countdownHandler == null) {
            return;
        }

        if (countdownSeconds > 0) {
            Message msg;
            // The first tick builds a Message directly, and later ticks take one from the pool
            // with obtainMessage. Both carry the same what, and sending sets this handler as the
            // target.
            if (countdownSeconds == 60) {
                msg = new Message();
                msg.what = countdownMessageId;
            } else {
                msg = countdownHandler.obtainMessage(countdownMessageId);
            }
            countdownHandler.sendMessageDelayed(msg, 1000);

            if (sendAgainButton != null) {
                sendAgainButton.setBackgroundResource(R.drawable.login_btn_verifygray);
                sendAgainButton.setText(String.format(getString(R.string.authcode_sendgain_format), countdownSeconds));
                sendAgainButton.setTextColor(getResources().getColor(R.color.grayblue));
            }

            countdownSeconds--;
        } else {
            if (sendAgainButton != null) {
                sendAgainButton.setBackgroundResource(R.drawable.login_btn_verifygreen);
                sendAgainButton.setText(getString(R.string.authcode_sendgain));
                sendAgainButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * This is set when the activity is built, before any method runs. The null checks elsewhere
     * guard the countdown paths if it is ever missing.
     */
    private Handler countdownHandler = new RegisterHandler(this);

    private void checkPhoneAndNext() {
        String pwdstr = pwdEdit.getText().toString();
        String phonestr = phoneEdit.getText().toString();
        // The phone must be exactly 11 characters after trimming, with no digit check here;
        // "12345" gives the phone tip. The password's trimmed length must be 6 to 16, but
        // submitRegistration sends the untrimmed text.
        if (phonestr.trim().length() != 11) {
            Toast.makeText(getApplicationContext(), getString(R.string.phonenumtips), Toast.LENGTH_LONG).show();
        } else if (pwdstr.trim().length() < 6 ||
                pwdstr.trim().length() > 16) {
            Toast.makeText(getApplicationContext(), getString(R.string.password_format_error), Toast.LENGTH_LONG).show();
        } else if (!NetworkUtils.isNetAvailable()) {
            Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
        } else {
            // The loading indicator is shown before the request; RegisterCheckCallback receives
            // the server's answer about the number.
            ShowLoading(true, "正在获取数据，请稍候...");
            HttpClientCommonGetPacket packet = UserApi.checkPhoneNumber(phonestr);
            httpEngineManager.putHttpEngine(packet, this, new RegisterCheckCallback(this));
        }
    }

    /**
     * There is no local validation here. The resend button calls this only when countdownSeconds
     * is 0.
     */
    final void requestAuthCode() {
        ShowLoading(true, "正在获取数据，请稍候...");
        HttpClientCommonGetPacket packet = UserApi.registerRequestSms(phoneEdit.getText().toString());
        httpEngineManager.putHttpEngine(packet, this, new RegisterStepTwoCallback(this));
    }

    private void verifyAuthCode() {
        String authcode = authCodeEdit.getText().toString();
        String phonestr = phoneEdit.getText().toString();
        // The code must be exactly 6 characters after trimming, for example "123456".
        if (authcode.trim().length() != 6) {
            Toast.makeText(getApplicationContext(), getString(R.string.authcodetips), Toast.LENGTH_LONG).show();
        } else if (!NetworkUtils.isNetAvailable()) {
            Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
        } else {
            ShowLoading(true, "正在获取数据，请稍候...");
            HttpClientCommonGetPacket packet = UserApi.checkVerificationCode(phonestr, authcode);
            httpEngineManager.putHttpEngine(packet, this, new RegisterStepThreeCallback(this));
        }
    }

    private void submitRegistration() {
        String pwdstr = pwdEdit.getText().toString();
        String phonestr = phoneEdit.getText().toString();
        String nicknamestr = nicknameEdit.getText().toString();
        String authcode = authCodeEdit.getText().toString();
        // The nickname must be non-blank and pass AvatarUtils.isNameValid.
        if (nicknamestr.trim().length() <= 0 || !AvatarUtils.isNameValid(nicknamestr)) {
            Toast.makeText(getApplicationContext(), getString(R.string.nickname_format_error), Toast.LENGTH_LONG).show();
        } else if (!NetworkUtils.isNetAvailable()) {
            Toast.makeText(getApplicationContext(), getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
        } else {
            ShowLoading(true, "正在获取数据，请稍候...");
            UserInfo userInfo = UserInfo.getInstance();
            // Sex, birth year, height, weight, imei and sellClient come from the UserInfo
            // singleton, and the fourth argument is always an empty string.
            HttpClientCommonPostPacket packet = UserApi.registerPhone(
                    phonestr, pwdstr, nicknamestr, "", userInfo.sex, userInfo.getYearBirth(), userInfo.height,
                    userInfo.weight, authcode, userInfo.imei, userInfo.sellClient);
            // The phone number goes to the callback along with the activity.
            httpEngineManager.putHttpEngine(packet, this, new RegisterSubmitCallback(this, phonestr));
        }
    }

    protected void initRegisterViews() {
        // This calls the base initViews instead of overriding it, and then binds this screen's own
        // views. titleView is null-checked before use.
        super.initViews();
        if (titleView != null) {
            titleView.setText(getString(R.string.register));
        }

        phonePwdLayout = (LinearLayout) findViewById(R.id.act_register_layout_phonepwd);
        authCodeLayout = (LinearLayout) findViewById(R.id.act_register_layout_authcode);
        nicknameLayout = (LinearLayout) findViewById(R.id.act_register_layout_nickname);

        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        authCodeEdit = (EditText) findViewById(R.id.authcode_edit);
        authCodeTipsView = (TextView) findViewById(R.id.authcode_edit_tips);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);

        nextStepButton = (Button) findViewById(R.id.act_register_nextstep);
        sendAgainButton = (Button) findViewById(R.id.authcode_sendagain);
        nextStepButton.setOnClickListener(this);
        sendAgainButton.setOnClickListener(this);

        findViewById(R.id.act_register_login).setOnClickListener(this);

        // Only the step value is reset here, so the first visible layout depends on the XML, not
        // on showStep.
        currentStep = stepPhonePwd;
    }

    /**
     * Used by back; it adds a slide-out-to-bottom exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authcode_sendagain:
                // While the countdown is running, resend clicks are ignored.
                if (countdownSeconds == 0) {
                    requestAuthCode();
                }
                break;
            case R.id.act_register_nextstep:
                if (currentStep == stepPhonePwd) {
                    checkPhoneAndNext();
                } else if (currentStep == stepAuthCode) {
                    verifyAuthCode();
                } else if (currentStep == stepNickname) {
                    submitRegistration();
                }
                break;
            case R.id.act_register_login:
                // Calling super.finish skips the overridden animation, and the (0, 0) transition
                // closes the screen with no animation.
                super.finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initRegisterViews();
    }

    @Override
    protected void onDestroy() {
        // Requests tied to this context are cancelled and pending ticks are removed before the
        // base teardown, so no callback or countdown runs against a destroyed activity.
        httpEngineManager.cancelByContext(this, true);

        if (countdownHandler != null) {
            countdownHandler.removeMessages(countdownMessageId);
        }

        super.onDestroy();
    }
}
