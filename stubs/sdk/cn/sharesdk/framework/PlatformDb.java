// Stand-in for ShareSDK's PlatformDb (not the real SDK): the authorised account of a platform,
// filled by Platform.authorize from the account set through ShareSDK.setAccount.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String token;
    String userName;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
