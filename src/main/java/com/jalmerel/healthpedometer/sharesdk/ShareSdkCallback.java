package com.jalmerel.healthpedometer.sharesdk;

/**
 * Result of a ShareManager request. action: 1 Weibo user info ready (obj is a ShareUserInfo),
 * 2 sign-in error, 3 sign-in cancelled, 4 share done, 5 share error, 6 share cancelled.
 * platformName is the ShareSDK platform name; msg is the text to show (error message, or the Weibo
 * nickname for 1). Called on the main thread.
 */
public interface ShareSdkCallback {
	int ShareSdkOprCB(int action, String platformName, String msg, Object obj);
}
