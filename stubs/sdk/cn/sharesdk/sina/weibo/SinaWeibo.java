// Stand-in for ShareSDK's Sina Weibo platform (not the real SDK; see Platform). setAccount is the
// static setter for the Weibo account it signs in with.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    /** Same as ShareSDK.setAccount(NAME, ...); a null uid removes the account. */
    public static void setAccount(String uid, String token, String nickname, String avatarUrl) {
        ShareSDK.setAccount(NAME, uid, token, nickname, avatarUrl);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
