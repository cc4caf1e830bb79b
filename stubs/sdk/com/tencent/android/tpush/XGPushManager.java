/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush), written from the
 * app's calls only. registerPush / unregisterPush always succeed at once: they answer the callback
 * on the calling thread (onSuccess(token or null, 0)) and broadcast the result to the app's
 * XGPushBaseReceiver (action XGPushBaseReceiver.ACTION_FEEDBACK, see its constants). The token is
 * a stable local one derived from the package name.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = tokenFor(context);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        Intent intent = XGPushBaseReceiver.feedbackIntent(context, XGPushBaseReceiver.TYPE_REGISTER, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
        context.sendBroadcast(
                XGPushBaseReceiver.feedbackIntent(context, XGPushBaseReceiver.TYPE_UNREGISTER, 0));
    }

    private static String tokenFor(Context context) {
        String seed = "xgpush:" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
