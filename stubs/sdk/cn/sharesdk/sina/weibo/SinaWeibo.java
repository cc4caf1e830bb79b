/*
 * Stand-in for the ShareSDK third-party login SDK (cn.sharesdk): the Sina Weibo platform, a local
 * Platform named NAME (see Platform.authorize).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public final class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }
}
