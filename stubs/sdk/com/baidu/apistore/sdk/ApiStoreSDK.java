/*
 * Stand-in for the Baidu ApiStore SDK (com.baidu.apistore.sdk), a small working replacement
 * written from the app's calls only. execute() really sends the request with HttpURLConnection on
 * a background thread (GET: the Parameters as a UTF-8 URL-encoded query; other methods: as a form
 * body), then on the main thread calls onSuccess(status, body) for a 2xx answer, else
 * onError(status, body, exception) (status -1 and body null when no answer came), then onComplete().
 */
package com.baidu.apistore.sdk;

import android.os.Handler;
import android.os.Looper;

import com.baidu.apistore.sdk.network.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ApiStoreSDK {

    private static final int TIMEOUT_MS = 15000;

    private ApiStoreSDK() {
    }

    public static void execute(final String url, final String method, final Parameters params,
            final ApiCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body = null;
                Exception error = null;
                try {
                    String m = method == null ? "GET" : method.toUpperCase();
                    String query = params == null ? "" : params.toQueryString();
                    String target = url;
                    if ("GET".equals(m) && query.length() > 0) {
                        target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    try {
                        conn.setRequestMethod(m);
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        if (!"GET".equals(m)) {
                            byte[] form = query.getBytes(StandardCharsets.UTF_8);
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded; charset=UTF-8");
                            OutputStream out = conn.getOutputStream();
                            out.write(form);
                            out.close();
                        }
                        status = conn.getResponseCode();
                        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        body = in == null ? "" : readAll(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final int fStatus = status;
                final String fBody = body;
                final Exception fError = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (fError == null && fStatus >= 200 && fStatus < 300) {
                            callBack.onSuccess(fStatus, fBody);
                        } else {
                            callBack.onError(fStatus, fBody, fError);
                        }
                        callBack.onComplete();
                    }
                });
            }
        }, "ApiStoreSDK").start();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
