package com.jalmerel.healthpedometer.sharesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Weibo sign-in and sharing through ShareSDK. One instance for the app; the screen that last set
 * its callback gets every result (see ShareSdkCallback for the codes), on the main thread.
 */
public class ShareManager implements PlatformActionListener {
	private static ShareManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ShareSdkCallback callback;

	private ShareManager(Context context) {
		this.context = context.getApplicationContext();
		ShareSDK.initSDK(this.context);
	}

	public static synchronized ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager(context);
		}
		return instance;
	}

	public void SetShareSdkMgrCB(ShareSdkCallback callback) {
		this.callback = callback;
	}

	/**
	 * Signs in to Sina Weibo (if not yet) and fetches the user: callback 1 with a ShareUserInfo,
	 * 2 on error, 3 when cancelled.
	 */
	public void LogiWeibo() {
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		if (weibo.isValid()) {
			weibo.showUser(null);
		} else {
			weibo.authorize();
		}
	}

	/**
	 * Shares text, and the image at imagePath if that file exists ("" or null for none), to each
	 * named platform: callback 4 done, 5 error, 6 cancelled, once per platform. title defaults to
	 * text. Unknown platform names are skipped; the list is not kept.
	 */
	public void ShareAll(String text, String title, String imagePath, ArrayList<String> platformNames) {
		if (platformNames == null) {
			return;
		}
		boolean hasImage = imagePath != null && imagePath.length() > 0 && new File(imagePath).exists();
		for (String name : new ArrayList<String>(platformNames)) {
			Platform platform = ShareSDK.getPlatform(context, name);
			if (platform == null) {
				continue;
			}
			Platform.ShareParams params = new Platform.ShareParams();
			params.setText(text);
			params.setTitle(title != null ? title : text);
			if (hasImage) {
				params.setImagePath(imagePath);
			}
			params.setShareType(hasImage ? Platform.SHARE_IMAGE : Platform.SHARE_TEXT);
			platform.setPlatformActionListener(this);
			platform.share(params);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_SHARE) {
			report(4, platform.getName(), "", null);
		} else if (action == Platform.ACTION_AUTHORIZING) {
			platform.showUser(null);
		} else if (action == Platform.ACTION_USER_INFOR) {
			ShareUserInfo info = ShareUserInfo.fromWeibo(res, platform.getDb());
			report(1, platform.getName(), info.screenName, info);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		String msg = t == null || t.getMessage() == null ? "" : t.getMessage();
		report(action == Platform.ACTION_SHARE ? 5 : 2, platform.getName(), msg, t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		report(action == Platform.ACTION_SHARE ? 6 : 3, platform.getName(), "", null);
	}

	private void report(final int action, final String platformName, final String msg, final Object obj) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ShareSdkCallback cb = callback;
				if (cb != null) {
					cb.ShareSdkOprCB(action, platformName, msg, obj);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
}
