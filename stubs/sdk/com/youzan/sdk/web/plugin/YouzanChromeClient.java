/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the shop page's WebChromeClient; adds nothing.
 */
package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

public class YouzanChromeClient extends WebChromeClient {
}
