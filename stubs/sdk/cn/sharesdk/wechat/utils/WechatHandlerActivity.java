// Stand-in for ShareSDK's WechatHandlerActivity (not the real SDK, no WeChat client): the base of
// the app's WXEntryActivity. With no WeChat to talk to there is nothing to handle, so it finishes at
// once; the two hooks are never called.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
