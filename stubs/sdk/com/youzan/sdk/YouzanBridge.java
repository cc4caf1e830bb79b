/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the bridge between the shop page and the app.
 * build(...).setChromeClient(...).setWebClient(...).create() installs the given clients on the
 * WebView (a YouzanWebClient also gets the activity); add(event) keeps the event. Nothing calls the
 * events here.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.ArrayList;
import java.util.List;

public final class YouzanBridge implements IBridgeEnv {

    private final Activity activity;
    private final WebView webView;
    private WebChromeClient chromeClient;
    private WebViewClient webClient;
    private final List<BridgeEvent> events = new ArrayList<BridgeEvent>();

    private YouzanBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static YouzanBridge build(Activity activity, WebView webView) {
        return new YouzanBridge(activity, webView);
    }

    public YouzanBridge setChromeClient(WebChromeClient client) {
        chromeClient = client;
        return this;
    }

    public YouzanBridge setWebClient(WebViewClient client) {
        webClient = client;
        return this;
    }

    public YouzanBridge create() {
        if (webClient instanceof YouzanWebClient) {
            ((YouzanWebClient) webClient).setTargetActivity(activity);
        }
        if (webView != null) {
            if (webClient != null) {
                webView.setWebViewClient(webClient);
            }
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
        }
        return this;
    }

    public YouzanBridge add(BridgeEvent event) {
        if (event != null) {
            events.add(event);
        }
        return this;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
