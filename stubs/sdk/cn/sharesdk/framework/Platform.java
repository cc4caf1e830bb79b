/*
 * Stand-in for the ShareSDK third-party login SDK (cn.sharesdk): one login platform.
 * authorize() completes at once, on the calling thread, with a local account of this platform
 * (see PlatformDb) and calls the listener's onComplete(this, ACTION_USER_INFOR, user map).
 * removeAccount() forgets that account.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 2;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    /** Single sign-on through the platform's own app; nothing to switch here. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        db.fillLocalAccount();
        if (listener != null) {
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("id", db.getUserId());
            user.put("nickname", db.getUserName());
            user.put("gender", db.getUserGender());
            user.put("icon", db.getUserIcon());
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    public void removeAccount() {
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
    }
}
