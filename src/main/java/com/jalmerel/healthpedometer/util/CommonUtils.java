package com.jalmerel.healthpedometer.util;

import android.content.Context;

/**
 * Unit conversion, text checks and byte decoding shared by the app.
 */
public class CommonUtils {

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** True when every character is a Chinese character. */
    public static boolean isChinese(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5]+");
    }

    /** A password is 6 to 16 letters or digits. */
    public static boolean isPWDValid(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
    }

    /** The length with each Chinese character counted as two. */
    public static int getStrCharCount(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            count += isChinese(String.valueOf(str.charAt(i))) ? 2 : 1;
        }
        return count;
    }

    /** The 4-byte little-endian int at off. */
    public static int bytesToIntSmallEnd(byte[] bytes, int off) {
        return (bytes[off] & 0xff) | (bytes[off + 1] & 0xff) << 8 | (bytes[off + 2] & 0xff) << 16
                | (bytes[off + 3] & 0xff) << 24;
    }

    /** The 4-byte big-endian int at off. */
    public static int bytesToIntBigEnd(byte[] bytes, int off) {
        return (bytes[off] & 0xff) << 24 | (bytes[off + 1] & 0xff) << 16 | (bytes[off + 2] & 0xff) << 8
                | (bytes[off + 3] & 0xff);
    }
}
