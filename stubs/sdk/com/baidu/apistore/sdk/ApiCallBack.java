/*
 * Stand-in for the Baidu ApiStore SDK (com.baidu.apistore.sdk): the answer to ApiStoreSDK.execute,
 * delivered on the main thread: onSuccess or onError, then onComplete.
 */
package com.baidu.apistore.sdk;

public abstract class ApiCallBack {

    /** A 2xx answer. */
    public abstract void onSuccess(int status, String responseString);

    /** Any other answer, or none (status -1, e the cause). */
    public abstract void onError(int status, String responseString, Exception e);

    /** After onSuccess or onError. */
    public void onComplete() {
    }
}
