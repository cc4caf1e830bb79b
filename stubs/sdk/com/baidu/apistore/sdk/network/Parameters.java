/*
 * Stand-in for the Baidu ApiStore SDK (com.baidu.apistore.sdk): request parameters, kept in the
 * order put, encoded as a UTF-8 URL-encoded query by toQueryString().
 */
package com.baidu.apistore.sdk.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameters {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** "k1=v1&k2=v2", each part URL-encoded as UTF-8; a null value is sent empty. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                String v = e.getValue();
                sb.append(v == null ? "" : URLEncoder.encode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException impossible) {
            throw new IllegalStateException(impossible);
        }
        return sb.toString();
    }
}
