// Stand-in for the umeng analytics SDK's obfuscated header builder e$a (not the real SDK), named as
// the first-commit com/umeng/analytics/b/e.java calls it: a() .. f() give the envelope's header
// parts (device, app, misc, id tracking, imprint, active user) from the Context.
package com.umeng.analytics.b;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.d.z;

import java.util.Locale;
import java.util.TimeZone;

public class e$a {
    private final Context context;

    public e$a(g owner, Context context) {
        this.context = context.getApplicationContext();
    }

    public z.Part a() {
        return new z.Part(z.DEVICE_INFO).put("model", Build.MODEL).put("os_version", Build.VERSION.RELEASE);
    }

    public z.Part b() {
        return new z.Part(z.APP_INFO).put("package", context.getPackageName())
                .put("appkey", AnalyticsConfig.getAppkey(context));
    }

    public z.Part c() {
        return new z.Part(z.MISC_INFO).put("timezone", TimeZone.getDefault().getID())
                .put("locale", Locale.getDefault().toString());
    }

    public z.Part d() {
        return new z.Part("id_tracking");
    }

    public z.Part e() {
        return new z.Part(z.IMPRINT);
    }

    public z.Part f() {
        return new z.Part("active_user");
    }
}
