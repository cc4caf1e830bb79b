/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush): what a pass-through
 * message and a shown or opened notification all carry.
 */
package com.tencent.android.tpush;

abstract class XGPushMessage {

    private final String title;
    private final String content;
    private final String customContent;

    XGPushMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** Custom key-value JSON, or "". */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
