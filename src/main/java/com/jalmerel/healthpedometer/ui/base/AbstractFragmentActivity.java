/*
 * Base fragment activity whose helpers wrap single fragment transactions on the support fragment
 * manager cached in onCreate, so every helper needs onCreate to have run first. Each helper builds
 * one transaction and commits it with commit(), which applies the change asynchronously and throws
 * if called after the activity has saved its state. changeFragment offers two ways to switch:
 * hiding and showing fragments that stay added, or removing the tagged fragment and adding a fresh
 * one. onCreate also fetches the preference helper, and onResume and onPause report the session to
 * the Umeng analytics agent.
 */
package com.jalmerel.healthpedometer.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity基类 每个FragmentActivity的基类，记录了一些公用的方法 ,
 */
public abstract class AbstractFragmentActivity extends FragmentActivity {

    /**
     * fragment管理器
     */
    protected FragmentManager fragmentManager;
    public SharePreferenceHelper preferenceHelper;

    /**
     * Pushes an unnamed back stack entry, so Back pops this add and removes the fragment again.
     */
    public void addAndShowFragment(int layoutId, Fragment fragment, String tag) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.add(layoutId, fragment, tag);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    public void addAndShowFragment(int layoutId, Fragment fragment,
                                   String tag, boolean shouldAddToBackStack) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.add(layoutId, fragment, tag);
        if (shouldAddToBackStack) {
            beginTransaction.addToBackStack(null);
        }
        beginTransaction.commit();
    }

    /**
     * Adds without a tag or a back stack entry, so getFragment cannot find it and Back does not
     * undo it.
     */
    public void addAndShowFragment(Fragment fragment, int layoutId) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.add(layoutId, fragment);
        beginTransaction.commit();
    }

    /**
     * Adds a fragment with no container, so its view is not placed in the layout and it is
     * reachable only through its tag.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.add(fragment, tag);
        beginTransaction.commit();

    }

    public void attach(Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.attach(fragment);
        beginTransaction.commit();
    }

    public void changeFragment(int layoutId, Fragment hideFragment,
                               Fragment newFragment, String tag) {
        // Passing the same fragment twice, or null for both, makes no transaction.
        if (hideFragment == newFragment) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();

        if (hideFragment != null && hideFragment.isAdded()) {
            beginTransaction.hide(hideFragment);
        }

        // A fragment already added is only shown again, keeping its state; otherwise it is added
        // under the tag. For example, switching from tab A to tab B the first time adds B and
        // hides A, and switching back hides B and shows A.
        if (newFragment != null) {
            if (newFragment.isAdded()) {
                beginTransaction.show(newFragment);
            } else {
                beginTransaction.add(layoutId, newFragment, tag);
            }
        }
        beginTransaction.commit();
    }

    public void changeFragment(int layoutId, Fragment fragment, String tag,
                               boolean shouldAttach, boolean goBcak) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        // Any fragment already holding the tag is removed in the same transaction, so the new one
        // replaces it instead of sitting beside it.
        Fragment oldFragment = getFragment(tag);
        if (oldFragment != null) {
            beginTransaction.remove(oldFragment);
        }

        beginTransaction.add(layoutId, fragment, tag);
        beginTransaction.commit();
    }

    public void detach(Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.detach(fragment);
        beginTransaction.commit();
    }

    public Fragment getFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Counts back stack entries, not added fragments, so adds made without addToBackStack are not
     * counted.
     */
    public int getFragmentCount() {
        return fragmentManager.getBackStackEntryCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        preferenceHelper = SharePreferenceHelper
                .getDefaultSharePrefenceHelper(this);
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

    public void removeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        beginTransaction.show(fragment);
        beginTransaction.commit();
    }

    public void showTipsMsg(int toDoMsgUnPassword) {
        Toast.makeText(AbstractFragmentActivity.this, toDoMsgUnPassword,
                Toast.LENGTH_SHORT).show();
    }

    public void showTipsMsg(String content) {
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(AbstractFragmentActivity.this, content,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
