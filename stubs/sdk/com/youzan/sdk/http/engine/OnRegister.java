/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the answer to YouzanSDK.asyncRegisterUser,
 * on the main thread.
 */
package com.youzan.sdk.http.engine;

public interface OnRegister {
    void onSuccess();

    void onFailed(QueryError error);
}
