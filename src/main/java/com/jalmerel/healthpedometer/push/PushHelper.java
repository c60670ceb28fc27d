/*
 * Keeps one lazily created PushHelper that binds the app to Baidu push. startWork binds only when
 * PushUtils reports no existing binding, and it stops any earlier session first; stopWork stops
 * the push service and clears the bind flag.
 */
package com.jalmerel.healthpedometer.push;

import com.baidu.android.pushservice.PushManager;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.util.PushUtils;

/**
 * Baidu推送帮助类
 * 
 */
public class PushHelper {
	private static PushHelper instance;

	private PushHelper() {
	}

	public static PushHelper getInstance() {
		if (instance == null) {
			instance = new PushHelper();
		}
		return instance;
	}

	public void startWork() {
		if (!PushUtils.hasBind(HealthApplication.getAppContext())) {
			stopWork();
			PushManager.startWork(HealthApplication.getAppContext(),
					0, HealthApplication
							.getAppContext().getString(R.string.baidumap_key));
		}
	}

	public void stopWork() {
		PushManager.stopWork(HealthApplication.getAppContext());
		PushUtils.setBind(HealthApplication.getAppContext(), false);
	}

}
