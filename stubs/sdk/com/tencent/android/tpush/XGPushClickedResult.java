/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush): a notification that
 * was opened (action type 0) or cleared (2).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushMessage {

    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    private final long actionType;

    public XGPushClickedResult(String title, String content, String customContent, long actionType) {
        super(title, content, customContent);
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        String text = super.toString();
        return text.substring(0, text.length() - 1) + ", actionType=" + actionType + "]";
    }
}
