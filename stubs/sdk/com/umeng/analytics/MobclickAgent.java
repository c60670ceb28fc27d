// Stand-in for the umeng analytics SDK's MobclickAgent (not the real SDK): no analytics are
// collected or sent; every call does nothing and keeps nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
