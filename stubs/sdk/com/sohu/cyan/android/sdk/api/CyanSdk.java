/*
 * Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), written from the app's calls
 * only. One instance per process; setAccountInfo keeps the account and calls back success() on
 * the calling thread.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;

public final class CyanSdk {

    private static CyanSdk instance;
    private AccountInfo accountInfo;

    private CyanSdk() {
    }

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public void setAccountInfo(AccountInfo info, CallBack callBack) {
        accountInfo = info;
        if (callBack != null) {
            callBack.success();
        }
    }
}
