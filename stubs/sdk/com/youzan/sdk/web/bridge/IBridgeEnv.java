/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): what a bridge event may use (YouzanBridge
 * implements it).
 */
package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.webkit.WebView;

public interface IBridgeEnv {
    Activity getActivity();

    WebView getWebView();
}
