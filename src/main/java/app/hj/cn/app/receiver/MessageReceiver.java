/*
 * Receives callbacks from the XG push SDK through XGPushBaseReceiver and turns each one into
 * error-level log lines. The register, unregister and tag callbacks only report success or the
 * error code. The message and notification callbacks log the title, content and custom content.
 * The text-message and clicked callbacks also read the custom content as a JSON object and log its
 * "key" field. No state is kept between calls, so the callbacks may arrive in any order.
 */
package app.hj.cn.app.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽接收消息
 */
public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag for most log lines; the title, content and custom lines pass their own tag strings
     * instead.
     */
    private static final String TAG = "信鸽推送";

    /**
     * 反注册的回调
     *
     * @param errorCode 错误码，若为0表明反注册成功
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // When the context is null, this callback and the others that check it log nothing.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.e(TAG, text);

    }

    /**
     * 注册的回调
     *
     * @param context   上下文
     * @param errorCode 错误码，为0表明注册成功
     * @param message
     *            注册信息，包含账号和token信息，即，被推送的设备标识
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The result object is concatenated through its toString, so the log shows whatever
            // that method prints, followed by the success word.
            text = message + "注册成功";

            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.e(TAG, text);
    }

    /**
     * 设置标签的回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param tagName 标签名称
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String message = "";
        if (errorCode == 0)
            message = "\"" + tagName + "\"设置成功";
        else {
            message = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.e(TAG, message);
    }

    /**
     * 删除标签的回调
     *
     * @param errorCode 错误码，若为0表明删除成功
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String message = "";
        if (errorCode == 0)
            message = "\"" + tagName + "\"删除成功";
        else
            message = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        Log.e(TAG, message);

    }

    /**
     * 接收透传消息的函数。
     *
     * @param context 上下文
     * @param message 推送的消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Neither context nor message is null-checked here, so the SDK must pass a non-null
        // message.
        String text = "收到消息:" + message.toString();

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Empty or absent custom content skips the JSON step; otherwise it must be a JSON object,
        // e.g. {"key":"abc"} logs "get custom value:abc".
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both for a missing "key" and for a JSON null, and in either case
                // nothing is logged.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.e(TAG, "get custom value:" + value);
                }
            } catch (JSONException e) {
                // A malformed payload only prints the stack trace; the log lines below still run.
                e.printStackTrace();
            }
        }
        Log.e(TAG, text);
        Log.e("信鸽推送透传title：", message.getTitle());
        Log.e("信鸽推送透传content：", message.getContent());
        // String.valueOf turns a null custom content into the text "null" rather than handing null
        // to Log.
        Log.e("信鸽推送透传custom：", String.valueOf(message.getCustomContent()));
    }

    /**
     * 接收通知消息的函数。
     *
     * @param context 上下文
     * @param notifiShowedRlt
     *            推送的通知的消息
     */
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        Log.e("信鸽推送通知title：", notifiShowedRlt.getTitle());
        Log.e("信鸽推送通知content：", notifiShowedRlt.getContent());
        Log.e("信鸽推送通知custom：", String.valueOf(notifiShowedRlt.getCustomContent()));

    }

    /**
     * 通知被点击的回调处理函数
     *
     * @param context 上下文
     * @param message 通知
     */
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Stays empty when the action type is neither clicked nor deleted, and that empty text is
        // still logged at the end.
        String text = "";
        // 通知栏被打开
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            text = "通知被打开 :" + message;

        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Same custom-content handling as in onTextMessage: a bad payload prints a stack trace and
        // the final log line still runs.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.e(TAG, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.e(TAG, text);
    }
}
