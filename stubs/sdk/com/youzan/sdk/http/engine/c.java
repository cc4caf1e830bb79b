/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the engine's answer parser base class, which
 * the app's KdtSessionCookieParser extends. It holds the answer's response headers; parse(body)
 * turns the body into JSON (JsonNull when empty) and hands it to a(JsonElement).
 */
package com.youzan.sdk.http.engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;

import java.util.List;
import java.util.Map;

public abstract class c {

    private Map<String, List<String>> responseHeader;

    public void setResponseHeader(Map<String, List<String>> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }

    /** Turns the answer into the result. */
    protected abstract Object a(JsonElement e) throws YouzanException, JsonSyntaxException;

    public final Object parse(String body) throws YouzanException, JsonSyntaxException {
        JsonElement e = body == null || body.trim().length() == 0
                ? JsonNull.INSTANCE : JsonParser.parseString(body);
        return a(e);
    }
}
