/*
 * Receives messages routed from WeChat through ShareSDK's handler activity. A request to get a
 * message opens the app's launch screen, while a request to show a message only checks for an
 * app-extend object.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 打开应用首页
		Intent launchIntent = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(launchIntent);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only a message carrying a WXAppExtendObject is cast; any other message is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
		}
	}
}
