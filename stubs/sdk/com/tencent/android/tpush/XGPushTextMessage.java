/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush): a pass-through (text) message.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage extends XGPushMessage {

    public XGPushTextMessage(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
