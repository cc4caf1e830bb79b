/*
 * Stand-in for the XGPush (Tencent 信鸽) push SDK (com.tencent.android.tpush): the receiver base
 * class. onReceive turns a broadcast into one of the seven callbacks. The manifest declares the
 * app's receiver with both MANIFEST_ACTIONS (ACTION_PUSH_MESSAGE and ACTION_FEEDBACK). A message
 * is "sent" by broadcasting such an intent (to the app's package):
 *   ACTION_PUSH_MESSAGE + EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT   -> onTextMessage
 *   ACTION_FEEDBACK + EXTRA_FEEDBACK_TYPE (int) + EXTRA_ERROR_CODE (int, 0 = success):
 *     TYPE_REGISTER (+ EXTRA_TOKEN, EXTRA_ACCOUNT)                           -> onRegisterResult
 *     TYPE_UNREGISTER                                                        -> onUnregisterResult
 *     TYPE_SET_TAG / TYPE_DELETE_TAG (+ EXTRA_TAG_NAME)                      -> onSetTagResult / onDeleteTagResult
 *     TYPE_NOTIFICATION_SHOWED (+ EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT)
 *                                                                            -> onNotifactionShowedResult
 *     TYPE_NOTIFICATION_CLICKED (+ the same, EXTRA_ACTION_TYPE long: 0 opened, 2 cleared)
 *                                                                            -> onNotifactionClickedResult
 * Missing string extras arrive as "".
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** A pass-through (text) message. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** A result: register, unregister, tag, notification shown/clicked (see EXTRA_FEEDBACK_TYPE). */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    /** The actions the manifest's receiver must declare in its intent-filter. */
    public static final String[] MANIFEST_ACTIONS = {ACTION_PUSH_MESSAGE, ACTION_FEEDBACK};

    /** int: one of the TYPE_ values, with ACTION_FEEDBACK. */
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    /** int: 0 for success, else an error code. */
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** String: the device token (register). */
    public static final String EXTRA_TOKEN = "token";
    /** String: the bound account (register), may be absent. */
    public static final String EXTRA_ACCOUNT = "account";
    /** String: the tag name (set/delete tag). */
    public static final String EXTRA_TAG_NAME = "tag_name";
    /** String: message or notification title. */
    public static final String EXTRA_TITLE = "title";
    /** String: message or notification content. */
    public static final String EXTRA_CONTENT = "content";
    /** String: custom key-value JSON of a message or notification. */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    /** long: XGPushClickedResult.NOTIFACTION_CLICKED_TYPE (0) or NOTIFACTION_DELETED_TYPE (2). */
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_UNREGISTER = 2;
    public static final int TYPE_SET_TAG = 3;
    public static final int TYPE_DELETE_TAG = 4;
    public static final int TYPE_NOTIFICATION_SHOWED = 5;
    public static final int TYPE_NOTIFICATION_CLICKED = 6;

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    /** An ACTION_FEEDBACK intent for the app's own package with the type and error code set. */
    static Intent feedbackIntent(Context context, int type, int errorCode) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String title = text(intent, EXTRA_TITLE);
        String content = text(intent, EXTRA_CONTENT);
        String custom = text(intent, EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(
                        text(intent, EXTRA_TOKEN), text(intent, EXTRA_ACCOUNT)));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, text(intent, EXTRA_TAG_NAME));
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, errorCode, text(intent, EXTRA_TAG_NAME));
                break;
            case TYPE_NOTIFICATION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom,
                        intent.getLongExtra(EXTRA_ACTION_TYPE,
                                XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
                break;
            default:
                break;
        }
    }

    private static String text(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }
}
