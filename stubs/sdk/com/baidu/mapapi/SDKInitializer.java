// Stand-in for the Baidu map SDK's SDKInitializer (not the real SDK): nothing to initialise, as no
// map engine is loaded; calling it (e.g. from Application.onCreate) is allowed but not needed.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
