/*
 * Handles the reply to saving the user's profile from UserInfoAct. On success the JSON updates the
 * UserInfo singleton, and today's stored HealthIndexData gets a target step count that
 * StepDetector recomputes from the activity's userInfo. The screen then closes with a success
 * toast, and broadcasts notify account listeners, widgets and step-data listeners. An AbsException
 * thrown inside that block skips the remaining steps and toasts its message, while a network
 * failure toasts the network-error string. Both error paths hide the loading indicator.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.util.TimeUtil;

/**
 *更新用户信息后重新计算目标步数
 **/
class UserInfoUpdateCallBack implements GJHttpCallBack<HttpClientCommonPostPacket> {

    final UserInfoAct activity;

    UserInfoUpdateCallBack(UserInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.ShowLoading(false, null);
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.neterrtips),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        try {
            UserInfo.getInstance().updateLoginData(arg1.mJsonObject);

            // 更新目标步数
            HealthIndexDao dao = new HealthIndexDao(
                    activity.getApplicationContext());
            HealthIndexData healthIndexData = dao.getHealthIndexData(TimeUtil
                    .getTodayTime());
            // When no row exists for today, none is created, so the new goal takes effect only
            // once today's record exists.
            if (healthIndexData != null) {
                StepDetector detecotr = StepDetector.getStepDetector();
                healthIndexData.targetStep = detecotr
                        .calcGoalSteps(activity.userInfo);
                dao.updateHealthData(healthIndexData);
            }
            activity.finish();
            Toast.makeText(activity.getApplicationContext(), "修改成功！",
                    Toast.LENGTH_LONG).show();
            activity.ShowLoading(false, null);

            // The broadcasts come after the database update, so receivers that read today's target
            // see the recomputed value.
            activity.sendBroadcast(new Intent("jalmerel.account.dataupdate"));
            activity.sendBroadcast(new Intent(
                    "android.appwidget.action.APPWIDGET_UPDATE"));
            activity.sendBroadcast(new Intent("jalmerel.stepdata.update"));
            activity.finish();
        } catch (AbsException e) {
            activity.ShowLoading(false, null);
            Toast.makeText(activity.getApplicationContext(), e.msg,
                    Toast.LENGTH_LONG).show();
        }
    }
}
