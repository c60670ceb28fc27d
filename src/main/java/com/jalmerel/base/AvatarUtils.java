package com.jalmerel.base;

import android.text.TextUtils;

import com.jalmerel.healthpedometer.util.CommonUtils;

/**
 * Helpers that build avatar URLs for a requested size and check nickname length.
 */
public class AvatarUtils {
	public static final boolean TRUE_VALUE= Boolean.TRUE;
	public static final boolean FALSE_VALUE= Boolean.FALSE;
	public static int retryCount = 10;
	private static final String[] SIZE_SUFFIXES = new String[] { "128x128", "80x80", "64x64", "40x40", "32x32" };

	/**
	 * 组合头像大小
	 * 
	 * @param url
	 *            原始url
	 * @param size
	 *            大小
	 * @return 需要的大小头像url
	 */
	public static String createHeadUrl(String url, HeadSize size) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// 屏幕越小，选用的尺寸越小
		int screenWidth = HealthApplication.getAppContext().getScreenWidth();
		// Picks an index into SIZE_SUFFIXES, so wider screens start at a larger size. Widths up to
		// 480 give 2, up to 768 give 1, and wider give 0.
		int index;
		if (screenWidth <= 480) {
			index = 2;
		} else if (screenWidth <= 768) {
			index = 1;
		} else {
			index = 0;
		}
		// HeadMaxSize and any other value keep the screen-based index. The largest index is 2 + 2
		// = 4, the last of the five suffixes.
		switch (size) {
		case HeadOrgSize:
			return url;

		case HeadMedSize:
			index++;
			break;

		case HeadMinSize:
			index += 2;
			break;

		default:
			break;
		}
		// Inserts the suffix before the last dot of the file name. For example, "a/b.jpg" at index 1 becomes
		// "a/b_80x80.jpg". With no dot after the last slash, the suffix is appended at the end.
		int dot = url.lastIndexOf(".");
		if (dot <= url.lastIndexOf("/")) {
			dot = url.length();
		}
		return String.format("%s_%s%s", url.substring(0, dot), SIZE_SUFFIXES[index],
				url.substring(dot, url.length()));
	}

	/**
	 * 处理二维码信息
	 * 
	 * @param dataStr
	 * @return the Bluetooth address in the scanned text (XX:XX:XX:XX:XX:XX), or null
	 */
	public static String dealQRString(String dataStr) {
		if (dataStr == null) {
			return null;
		}
		java.util.regex.Matcher matcher = java.util.regex.Pattern
				.compile("([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})")
				.matcher(dataStr);
		if (!matcher.find()) {
			return null;
		}
		StringBuilder address = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			if (i > 1) {
				address.append(':');
			}
			address.append(matcher.group(i).toUpperCase(java.util.Locale.US));
		}
		return address.toString();
	}

	/**
	 * 校验名字合法性
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isNameValid(String name) {
		
		if (TextUtils.isEmpty(name)) {
			return FALSE_VALUE;
		}
		// At most 14, as counted by CommonUtils.getStrCharCount.
		if (CommonUtils.getStrCharCount(name) > 14) {
			return FALSE_VALUE;
		}
		return TRUE_VALUE;
	}
}
