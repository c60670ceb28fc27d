// Stand-in for the Baidu location SDK's BDNotifyListener (not the real SDK). The SDK calls onNotify
// when a fix comes near a point set on the listener; the app sets no point, so it is never called.
package com.baidu.location;

public class BDNotifyListener {
    public void onNotify(BDLocation location, float distance) {
    }
}
