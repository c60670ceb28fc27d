// Stand-in for ShareSDK's Platform (not the real SDK; no network, no client app). Requests answer
// at once, on the calling thread, through the PlatformActionListener: with an account set for the
// platform (ShareSDK.setAccount) authorize completes (filling getDb()), showUser completes with
// the account's user fields (authorizing first if needed) and share completes; without one, each is
// cancelled.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;

    /** What to share. */
    public static class ShareParams {
        String text;
        String title;
        String imagePath;
        int shareType = SHARE_TEXT;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Authorised, and the account it was authorised with is still set. */
    public boolean isValid() {
        String[] account = ShareSDK.account(getName());
        return db.token != null && account != null && account[0].equals(db.userId);
    }

    public void authorize() {
        if (signIn()) complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
        else cancel(ACTION_AUTHORIZING);
    }

    /** account is ignored: the signed-in user is shown. */
    public void showUser(String account) {
        if (!isValid() && !signIn()) {
            cancel(ACTION_USER_INFOR);
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.userId);
        res.put("idstr", db.userId);
        res.put("screen_name", db.userName);
        res.put("name", db.userName);
        res.put("avatar_large", db.userIcon);
        res.put("profile_image_url", db.userIcon);
        res.put("remark", "");
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        if (!isValid() && !signIn()) {
            cancel(ACTION_SHARE);
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("text", params.text);
        if (params.imagePath != null) res.put("image_path", params.imagePath);
        complete(ACTION_SHARE, res);
    }

    private boolean signIn() {
        String[] account = ShareSDK.account(getName());
        if (account == null) return false;
        db.userId = account[0];
        db.token = account[1] == null ? "" : account[1];
        db.userName = account[2];
        db.userIcon = account[3];
        return true;
    }

    private void complete(int action, HashMap<String, Object> res) {
        if (listener != null) listener.onComplete(this, action, res);
    }

    private void cancel(int action) {
        if (listener != null) listener.onCancel(this, action);
    }
}
