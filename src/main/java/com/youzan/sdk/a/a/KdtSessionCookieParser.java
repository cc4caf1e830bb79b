/*
 * Response parser that ignores the JSON body and returns the raw Set-Cookie header value carrying
 * the KDTSESSIONID session cookie, read from the inherited getResponseHeader. When no such value
 * exists it throws YouzanException rather than returning null.
 */
package com.youzan.sdk.a.a;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用来解析Cookie
 */
public final class KdtSessionCookieParser extends com.youzan.sdk.http.engine.c {

    /**
     * 内部解析
     *
     * @param e JsonElement
     * @return 响应头中的KDTSESSIONID Cookie
     */
    @Override
    protected final Object a(JsonElement e) throws YouzanException, JsonSyntaxException {
        // The JSON element is never read; the result depends only on the response headers.
        return findSessionCookie();
    }

    /**
     * 寻找Cookie
     *
     * @return Cookie
     * @throws com.youzan.sdk.YouzanException 未发现Cookie
     */
    private String findSessionCookie() throws YouzanException, JsonSyntaxException {
        Map<String, List<String>> headers = getResponseHeader();
        if (headers == null) {
            throw new YouzanException("response header is null, I think it's impossible");
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Header names are compared ignoring case, so a set-cookie key matches too; a null
            // value list is skipped.
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                String cookie;
                List<String> cookies = entry.getValue();
                if (cookies != null) {
                    Iterator<String> it = cookies.iterator();
                    while (it.hasNext()) {
                        cookie = it.next();
                        // The first value containing the name anywhere is returned whole, with any
                        // attributes such as path, not just the id.
                        if (cookie.contains("KDTSESSIONID")) {
                            return cookie;
                        }
                    }
                }
            }
        }
        throw new YouzanException("response header haven't cookie");
    }
}
