/*
 * Handles the upload of one step record before sharing. On success it copies the server's step
 * number and service id into the activity's sport info, then either shares to friends or closes
 * the loading view. On failure or an unparsable response it clears the uploading flag and closes
 * loading.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class ShareStepUploadCallback implements GJHttpCallBack<HttpClientCommonPostPacket>{
	final ShareStepRecordActivity shareActivity;
	
	ShareStepUploadCallback(ShareStepRecordActivity act){
		this.shareActivity = act;
	}
	@Override
	public void onFail(int handleId, HttpClientCommonPostPacket packet,
			AbsException exception) {
		// A network failure shows a tip to the user, while a parse failure below is only logged.
		shareActivity.showTipsMsg("分享失败");
		shareActivity.uploading = false;
		shareActivity.ShowLoading(false, null);
	}

	@Override
	public void onSuccess(int handleId, HttpClientCommonPostPacket packet) {
		try {
			final SportInfo info = SportInfo.createFromNetStepJson(packet.mJsonObject);
			// 分享的步数ID
			shareActivity.shareStepNo = info.stepNo;
			shareActivity.sportInfo.stepNo = shareActivity.shareStepNo;
			shareActivity.sportInfo.serviceId = info.serviceId;
			// When sharing to friends follows, this branch leaves both the loading view and the
			// uploading flag as they are.
			if(shareActivity.shareToFriendsFlag){
				shareActivity.shareToFriends();
			}else{
				shareActivity.ShowLoading(false, null);
			}
		} catch (AbsException e) {
			shareActivity.uploading = false;
			System.out.println("上传单步数据失败" + e.getMessage());
			shareActivity.ShowLoading(false, null);
		}
	}
}
