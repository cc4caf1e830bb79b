/*
 * Stand-in for the ShareSDK third-party login SDK (cn.sharesdk): the QQ platform, a local
 * Platform named NAME (see Platform.authorize).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public final class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
