/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the URL handler YouzanWebClient asks before
 * loading a URL. Here it never handles one: a(...) returns false.
 */
package com.youzan.sdk.a;

import android.app.Activity;

public final class d {

    private d() {
    }

    public static boolean a(Activity activity, String url, boolean fromWebClient) {
        return false;
    }
}
