/*
 * WebViewClient that keeps a stack of finished page URLs, skipping pages with a redirect_uri query
 * parameter and repeats of the last entry, so getLastPageUrl can step back one page. pageLoading
 * is set in onPageStarted and cleared in onPageFinished, so each start yields at most one record.
 * The target activity is held weakly and passed to d.a on each URL load.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.a.d;

import java.lang.ref.WeakReference;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * WebViewClient that keeps a history of the loaded page URLs.
 */
public class YouzanWebClient extends WebViewClient {

    private static final String REDIRECT_URI_PARAM = "redirect_uri";
    private final Stack<String> urlHistory = new Stack<String>();
    /**
     * Weak, so this client does not keep the activity alive; getActivity returns null once it is
     * collected or when none was given.
     */
    private WeakReference<Activity> activityRef;
    private boolean pageLoading;

    public YouzanWebClient() {
        this(null);
    }

    public YouzanWebClient(Activity activity) {
        super();
        setTargetActivity(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoading = true;
    }

    public void setTargetActivity(Activity targetActivity) {
        this.activityRef = new WeakReference<Activity>(targetActivity);
    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finish with no start since the last record is ignored unless the URL uses the about:
        // scheme.
        if (pageLoading || url.startsWith("about:")) {
            pageLoading = false;
            recordUrl(url);
        }
    }

    /**
     * Drops the current page, then removes and returns the one before it: history A, B, C leaves A
     * and returns B; fewer than two entries throws EmptyStackException.
     */
    public String getLastPageUrl() throws EmptyStackException {
        urlHistory.pop();
        return urlHistory.pop();
    }

    private void recordUrl(String url) {
        try {
            // Redirect pages and repeats of the last recorded URL are not recorded.
            Uri uri = Uri.parse(url);
            String redirectUri = uri.getQueryParameter(REDIRECT_URI_PARAM);
            String lastUrl = urlHistory.size() != 0 ? urlHistory.peek() : null;
            if (redirectUri == null && !url.equals(lastUrl)) {
                urlHistory.push(url);
            }
        } catch (Exception ignore) {
            // Any exception while reading the URL is printed, and that URL is left out of the
            // history.
            ignore.printStackTrace();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so such a page is not shown.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The result goes back to WebView: true means the load is handled here and the WebView
        // does not load the URL itself.
        return d.a(getActivity(), url, true);
    }
}
