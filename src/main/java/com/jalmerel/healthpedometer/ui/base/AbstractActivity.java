/*
 * Base activity that gives subclasses a shared loading dialog, toast helpers, an optional title
 * bar with a back button, and lifecycle hooks. onCreate fetches the shared preference helper.
 * onResume and onPause report the session to the Umeng analytics agent. onDestroy unregisters any
 * receiver a subclass stored in broadcastReceiver. Subclasses call initViews after their layout is
 * set, so the title bar views can be found.
 */
package com.jalmerel.healthpedometer.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.dialog.LoadingDialog;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 每个Activity的基类，记录了一些公用的方法 ,
 */
public class AbstractActivity extends Activity implements View.OnClickListener {
    /**
     * Created lazily on the first ShowLoading call and reused afterwards; later calls only change
     * its text.
     */
    private LoadingDialog loadingDialog = null;

    protected ImageButton backButton;

    protected TextView rightMenuView;

    protected TextView titleView;

    protected BroadcastReceiver broadcastReceiver = null;
    public SharePreferenceHelper preferenceHelper;

    /**
     * Dismissing before any show still builds the dialog first. The cancelable flag and cancel
     * listener stay as any earlier call set them.
     */
    public void ShowLoading(boolean bShow, String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
        }
        if (bShow) {
            loadingDialog.setMsgText(msg);
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    public void ShowLoading(boolean bShow, String msg,
                            DialogInterface.OnCancelListener onCancelListener) {
        // A null listener falls back to the two-argument form, so the dialog keeps its current
        // cancelable setting.
        if (onCancelListener == null) {
            ShowLoading(bShow, msg);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
        }
        if (bShow) {
            loadingDialog.setMsgText(msg);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(onCancelListener);
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each view is optional: layouts without these ids yield null and are skipped. The right menu
     * starts hidden, so a subclass must make it visible itself.
     */
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        rightMenuView = (TextView) findViewById(R.id.right_menu);
        if (rightMenuView != null) {
            rightMenuView.setOnClickListener(this);
            rightMenuView.setVisibility(View.GONE);
        }
        backButton = (ImageButton) findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = SharePreferenceHelper
                .getDefaultSharePrefenceHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a receiver a subclass assigned here is unregistered, and clearing the field keeps a
        // second pass from unregistering it twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The int is a string resource id, passed to the resource-id overload of Toast.makeText.
     */
    public void showTipsMsg(int toDoMsgUnPassword) {
        Toast.makeText(AbstractActivity.this, toDoMsgUnPassword,
                Toast.LENGTH_SHORT).show();
    }

    public void showTipsMsg(String content) {
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(AbstractActivity.this, content, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
