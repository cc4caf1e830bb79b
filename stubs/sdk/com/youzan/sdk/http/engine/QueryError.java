/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): why a request failed.
 */
package com.youzan.sdk.http.engine;

public class QueryError {

    /** The user to register has no user id. */
    public static final int ERROR_EMPTY_USER = 1;
    /** The answer held no session cookie. */
    public static final int ERROR_NO_COOKIE = 2;

    private final int code;
    private final String msg;

    public QueryError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
