/*
 * Handles the server reply to an account update that uploads a photo. Both outcomes hide the
 * loading indicator and delete the temporary photo at AccountManageAct.photoFilePath. On success
 * the head URL returned in the reply is copied into the shared UserInfo and into the activity's
 * edit copy, and then the screen is refreshed and an account data update is broadcast.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.util.FileUtil;

class AccountUpdateCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {

	final AccountManageAct activity;

	AccountUpdateCallback(AccountManageAct activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(int respondCode, HttpClientCommonPostPacket arg1,
			AbsException arg2) {
		activity.ShowLoading(false, null);
		Toast.makeText(activity.getApplicationContext(),
				activity.getString(R.string.neterrtips), Toast.LENGTH_LONG)
				.show();
		// The photo file is removed even when the request fails.
		if (FileUtil.isFileExist(AccountManageAct.photoFilePath)) {
			FileUtil.deleteFile(AccountManageAct.photoFilePath);
		}
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket httpPacket) {
		if (FileUtil.isFileExist(AccountManageAct.photoFilePath)) {
			FileUtil.deleteFile(AccountManageAct.photoFilePath);
		}
		try {
			// updateHeadUrl reads the new URL from the reply JSON and may throw AbsException. In
			// that case the screen is not refreshed and nothing is broadcast; only the exception's
			// message is shown.
			UserInfo.getInstance().updateHeadUrl(httpPacket.mJsonObject);
			activity.editUserInfo.headUrl = UserInfo.getInstance().headUrl;
			Toast.makeText(activity.getApplicationContext(), "修改成功！",
					Toast.LENGTH_LONG).show();
			activity.UpdateUserInfo();
			activity.ShowLoading(false, null);
			activity.sendBroadcast(new Intent("jalmerel.account.dataupdate"));
		} catch (AbsException e) {
			activity.ShowLoading(false, null);
			Toast.makeText(activity.getApplicationContext(), e.msg,
					Toast.LENGTH_LONG).show();
		}
	}
}
