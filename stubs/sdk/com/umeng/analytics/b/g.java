// Stand-in for an obfuscated cache base class of the umeng analytics SDK (not the real SDK), for
// the first-commit subclass com/umeng/analytics/b/e.java: holds the in-memory envelope (g()) and
// the context (e()); f() counts its sessions and activity records; a(length) says whether that
// count has reached length.
package com.umeng.analytics.b;

import android.content.Context;

import com.umeng.analytics.d.z;

public abstract class g {
    private final Context context;
    private final z envelope = new z();

    public g(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Flushes the cache. */
    public abstract void a();

    public boolean a(int length) {
        return f() >= length;
    }

    public int f() {
        return (envelope.w() ? envelope.u().size() : 0) + envelope.x();
    }

    public z g() {
        return envelope;
    }

    public Context e() {
        return context;
    }
}
