/*
 * A change-password screen. On commit, onClick checks in order that the old and new passwords pass
 * CommonUtils.isPWDValid, that they differ, and that the network is up. The first failed check
 * shows a toast and stops. If all pass, it shows a loading indicator and posts the member id,
 * phone, old and new passwords from UserInfo, and ChangePasswordCallback receives the result.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.CommonUtils;
import com.jalmerel.healthpedometer.util.NetworkUtils;

public class ResetPassWordAct extends AbstractActivity implements View.OnClickListener {
    private Button commitButton;
    private EditText oldPwdEdit, newPwdEdit;

    @Override
    protected void initViews() {
        // super.initViews must run first, because titleView, set at the end of this method, comes
        // from the base class.
        super.initViews();
        commitButton = (Button) findViewById(R.id.act_resetPassWord_commit);
        commitButton.setOnClickListener(this);

        oldPwdEdit = (EditText) findViewById(R.id.act_resetPassWord_oldpwd);
        newPwdEdit = (EditText) findViewById(R.id.act_resetPassWord_newpwd);
        titleView.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks before the commit case here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_resetPassWord_commit:
                String oldPWD = oldPwdEdit.getText().toString();
                String newPWD = newPwdEdit.getText().toString();

                if (!CommonUtils.isPWDValid(oldPWD)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.resetpwd_oldpassword_error), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!CommonUtils.isPWDValid(newPWD)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.resetpwd_newpassword_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // The comparison is exact and case-sensitive. For example, old "abc123" and new
                // "abc123" both pass validation but stop here.
                if (oldPWD.equals(newPWD)) {
                    Toast.makeText(getApplicationContext(), "新密码与旧密码不能一样", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!NetworkUtils.isNetAvailable()) {
                    Toast.makeText(getApplicationContext(), "请检查你的网络是否打开", Toast.LENGTH_LONG).show();
                    return;
                }

                // The loading dialog is shown only after every local check has passed, right
                // before the request is queued.
                ShowLoading(true, "请稍等");
                UserInfo userInfo = UserInfo.getInstance();
                HttpClientCommonPostPacket packet = UserApi.updatePassword(
                        userInfo.memberId, userInfo.phone, oldPWD, newPWD);
                HttpPacketBuilder.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new ChangePasswordCallback(this));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the buttons and fields.
        setContentView(R.layout.activity_resetpassword);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
