/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush): the answer to
 * XGPushManager.registerPush / unregisterPush.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data: the device token on register, null on unregister; flag: 0. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
