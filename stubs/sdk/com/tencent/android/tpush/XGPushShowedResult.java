/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush): a notification that was shown.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushMessage {

    public XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
