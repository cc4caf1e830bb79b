/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk), written from the app's calls only.
 * asyncRegisterUser answers on the main thread (posted): an empty user id gives onFailed;
 * otherwise it issues a session cookie for the user ("KDTSESSIONID=<id derived from the user id>;
 * path=/" as a Set-Cookie response header), reads it back through the app's own
 * KdtSessionCookieParser over the stand-in engine class c, and calls onSuccess(), or onFailed when
 * no cookie is found.
 */
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.a.a.KdtSessionCookieParser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class YouzanSDK {

    private YouzanSDK() {
    }

    public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = user == null ? null : user.getUserId();
                if (userId == null || userId.trim().length() == 0) {
                    callback.onFailed(new QueryError(QueryError.ERROR_EMPTY_USER, "user id is empty"));
                    return;
                }
                Map<String, List<String>> headers = new HashMap<String, List<String>>();
                headers.put("Set-Cookie", Collections.singletonList(
                        "KDTSESSIONID=" + sessionIdFor(userId) + "; path=/"));
                KdtSessionCookieParser parser = new KdtSessionCookieParser();
                parser.setResponseHeader(headers);
                try {
                    parser.parse(null);
                } catch (Exception e) {
                    callback.onFailed(new QueryError(QueryError.ERROR_NO_COOKIE, e.getMessage()));
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    private static String sessionIdFor(String userId) {
        byte[] seed = ("youzan:" + userId).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "");
    }
}
