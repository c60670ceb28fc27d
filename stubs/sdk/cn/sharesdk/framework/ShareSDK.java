// Stand-in for ShareSDK's ShareSDK entry class (not the real SDK, no sign-in or share service):
// hands out one Platform per name (SinaWeibo, Wechat, WechatMoments) and holds the account each
// platform signs in with. The account is given by the caller of the start or a test through
// setAccount; a platform with no account answers every request with onCancel.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    /** The platform of that name (SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME), or null. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo(context);
            else if (Wechat.NAME.equals(name)) platform = new Wechat(context);
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments(context);
            else return null;
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Sets the account that platform signs in with (uid, access token, nickname, avatar url);
     * a null userId removes it, so later requests are cancelled and the platform is no longer valid.
     */
    public static synchronized void setAccount(String platformName, String userId, String token,
            String userName, String userIcon) {
        if (userId == null) accounts.remove(platformName);
        else accounts.put(platformName, new String[]{userId, token, userName, userIcon});
    }

    static synchronized String[] account(String platformName) {
        return accounts.get(platformName);
    }
}
