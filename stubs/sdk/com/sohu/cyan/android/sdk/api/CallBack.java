/*
 * Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk): result of an SDK call.
 */
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
    void success();

    void error(CyanException e);
}
