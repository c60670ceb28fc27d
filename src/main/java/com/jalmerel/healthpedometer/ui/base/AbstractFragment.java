/*
 * Base fragment that mirrors the activity base: a reusable loading dialog, toast helpers,
 * analytics reporting on resume and pause, and empty onShow, onHide and onCloseApp hooks for
 * subclasses to override. onCreate caches the preference helper and the host activity's support
 * fragment manager. addFragment and replaceFragment then use that manager, so they work only after
 * onCreate has run.
 */
package com.jalmerel.healthpedometer.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmerel.healthpedometer.dialog.LoadingDialog;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类 每个Fragment的基类，记录了一些公用的方法 ,
 */
public abstract class AbstractFragment extends Fragment {
    /**
     * 加载Dialog
     */
    protected LoadingDialog loadingDialog = null;

    /**
     * fragment管理器
     */
    protected FragmentManager fragmentManager;

    public SharePreferenceHelper preferenceHelper;

    /**
     * Without a listener the dialog is forced non-cancelable, undoing any earlier call that made
     * it cancelable.
     */
    public void ShowLoading(boolean bShow, String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), msg);

        }
        if (bShow) {
            loadingDialog.setMsgText(msg);
            loadingDialog.setCancelable(false);

            loadingDialog.show();

        } else {

            loadingDialog.dismiss();
        }

    }

    public void ShowLoading(boolean bShow, String msg,
                            DialogInterface.OnCancelListener onCancelListener) {
        if (null == onCancelListener) {
            ShowLoading(bShow, msg);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), msg);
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
     * Goes through the host activity's fragment manager, not this fragment's child manager, so the
     * layout id must name a container in the activity's view. commit throws if the activity has
     * already saved its state.
     */
    public void addFragment(int layoutId, Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.add(layoutId, fragment);
        beginTransaction.commit();
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onCloseApp(AbstractFragmentActivity fActivity) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = SharePreferenceHelper
                .getDefaultSharePrefenceHelper(getActivity());
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    public void onHide() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    public void onShow() {
    }

    /**
     * Skips the change when the fragment has no activity or the activity is finishing.
     * commitAllowingStateLoss avoids the exception that commit throws after state is saved, at the
     * cost that the change may be lost if the activity is restored.
     */
    public void replaceFragment(int layoutId, Fragment fragment) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.replace(layoutId, fragment);
        beginTransaction.commitAllowingStateLoss();
    }

    public void showTipsMsg(int toDoMsgUnPassword) {
        Toast.makeText(getActivity(), toDoMsgUnPassword, Toast.LENGTH_SHORT)
                .show();
    }

    public void showTipsMsg(String content) {
        // Silently drops empty text and calls made while the fragment has no activity.
        if (!TextUtils.isEmpty(content) && getActivity() != null) {
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
        }
    }

}
