/*
 * Stand-in for the ShareSDK third-party login SDK (cn.sharesdk): the WeChat platform, a local
 * Platform named NAME (see Platform.authorize).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public final class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }
}
