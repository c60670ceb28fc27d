package com.jalmerel.healthpedometer.sharesdk;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformDb;

/**
 * The Sina Weibo user that signed in: uid, nickname, large avatar url and remark.
 */
public class ShareUserInfo {
	public String idStr;
	public String screenName;
	public String avatarLarge;
	public String remark;

	/**
	 * From a Weibo user-info reply, falling back to the authorised account for missing fields.
	 */
	static ShareUserInfo fromWeibo(HashMap<String, Object> res, PlatformDb db) {
		ShareUserInfo info = new ShareUserInfo();
		info.idStr = value(res, "idstr", db.getUserId());
		info.screenName = value(res, "screen_name", db.getUserName());
		info.avatarLarge = value(res, "avatar_large", db.getUserIcon());
		info.remark = value(res, "remark", null);
		return info;
	}

	private static String value(HashMap<String, Object> res, String key, String fallback) {
		Object v = res == null ? null : res.get(key);
		return v == null || String.valueOf(v).length() == 0 ? fallback : String.valueOf(v);
	}
}
