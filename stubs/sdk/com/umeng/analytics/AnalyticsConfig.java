// Stand-in for the umeng analytics SDK's AnalyticsConfig (not the real SDK), for the first-commit
// com/umeng/analytics/b/e.java: the app key is the manifest meta-data UMENG_APPKEY, as in the SDK.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            return null;
        }
    }
}
