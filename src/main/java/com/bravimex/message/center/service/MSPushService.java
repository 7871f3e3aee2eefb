/*
 * Receives callbacks from the push SDK's intent service and feeds them into the message center. A
 * new client id is saved as the push token and then registered with the server. A transmitted
 * payload is parsed as JSON: pattern 1 carries a new message, which is fetched in full, shown as a
 * notification, counted for the unread listener, pushed to the web view and acknowledged with a
 * delivery report. Any other pattern carries a list of message ids that is handed to receiverMsg.
 * The remaining callbacks only log.
 */
package com.bravimex.message.center.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.NotifyStyle;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.GsonManager;
import com.bravimex.message.center.utils.MSNotificationHelper;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GTPush 事件处理服务
 */
public class MSPushService extends GTIntentService {
    private static final String TAG = MSPushService.class.getSimpleName();

    private Gson gson;

    public MSPushService() {
        gson = GsonManager.instant().getGson();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d(TAG, "onReceiveClientId -> " + clientId);

        ConfigManager configManager =
                SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        configManager.setPushToken(clientId);

        //注册令牌
        LoadMessageTransaction.getInstance(context).registerToService();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        byte[] payload = gtTransmitMessage.getPayload();

        // Null or empty payloads are dropped before any listener hears about them.
        if (payload == null || payload.length == 0) {
            return;
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        Log.i(TAG, "onReceiveMessageData = " + data);

        LoadMessageTransaction transaction = LoadMessageTransaction.getInstance(context);
        MsgBusiness message = new MsgBusiness(context);
        ConfigManager configManager =
                SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        try {
            JSONObject jsonObject = new JSONObject(data);
            MessageHandlerListener listener =
                    MessageService.getInstance().getHandlerListener();


            // The raw JSON reaches the host listener as soon as it parses as an object, before
            // msgPattern or content are checked; text that is not a JSON object throws earlier and
            // is only printed by the catch.
            if (listener != null) {
                listener.onMessageArrived(data);
            }

            Log.i("message receiver ", "== " + data);

            JSONObject ObjStyle = jsonObject.optJSONObject("tipStyle");
            NotifyStyle notifyStyle = new NotifyStyle();
            // tipStyle is optional: without it the style type is 0; with it, absent fields read as
            // 0 or an empty string through optInt and optString.
            if (ObjStyle == null) {
                notifyStyle.type = 0;
            } else {
                notifyStyle.type = ObjStyle.optInt("type");
                notifyStyle.tipUrl = ObjStyle.optString("tipUrl");
                notifyStyle.tipLongStr = ObjStyle.optString("tipLongStr");
            }

            // getInt throws when msgPattern is absent or not numeric, which ends handling in the
            // catch after the listener has already run. For example
            // {"msgPattern":2,"content":[5,7]} sends the ids 5 and 7 to receiverMsg.
            int msgPattern = jsonObject.getInt("msgPattern");
            if (msgPattern == 1) {
                Object obj = jsonObject.get("content");
                // content is re-serialised with toString so Gson can map it; a message without
                // userId is given the configured user's id below, but an empty configured id
                // leaves it unset.
                MessageEntity newMsg = gson.fromJson(obj.toString(), MessageEntity.class);

                String userId = configManager.getUserId();
                boolean isUserIdValid = !TextUtils.isEmpty(userId);

                if (TextUtils.isEmpty(newMsg.userId) && isUserIdValid) {
                    newMsg.userId = userId;
                }


                transaction.getMessage(String.valueOf(newMsg.msgId));
                MSNotificationHelper.addNotificationToWindow(context, notifyStyle, newMsg);
                UnReadMessageUpdateListener unReadMessageUpdateListener =
                        MessageService.getInstance().getUnReadMessageUpdateListener();
                if (unReadMessageUpdateListener != null) {

                    unReadMessageUpdateListener.onReceiverUnreadCount(
                            message.queryUnReadMsgAmount());
                }

                // The single id is wrapped in a list because the delivery report takes a batch.
                List<Long> deliveryReport = new ArrayList<>();
                deliveryReport.add(newMsg.msgId);

                //刷新消息记录
                WebViewInterface.getInstance().remindJsRefresh(newMsg);
                transaction.deliveryReport(deliveryReport, false, null);

            } else {
                Object obj = jsonObject.get("content");
                // content must be a JSON array of numbers here; Gson's own parse exceptions are
                // not JSONException, so the handler below does not catch them.
                List<Long> revocationMsgIds = Arrays.asList(gson.fromJson(obj.toString(), Long[].class));

                transaction.receiverMsg(revocationMsgIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i(TAG, "onReceiveOnlineState = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i(TAG, gtCmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.i(TAG, "onNotificationMessageArrived msId===" + gtNotificationMessage.getMessageId());
        Log.i(TAG, "onNotificationMessageArrived Content===" + gtNotificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.i(TAG, "onNotificationMessageClicked Content===" + gtNotificationMessage.getContent());
    }
}
