package com.bravimex.hub.shellapp.manager;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.http.NetEngine;
import com.bravimex.hub.shellsdk.model.User;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterManager extends BaseComponent {

    public static void getMessageCount(final NetEngine.ResultCallback resultCallback) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        // With no logged-in user the token stays empty and the request is still sent with "token="
        // and no value.
        String apihubToken = "";
        if (user != null) {
            apihubToken = user.getApphubToken();
        }
        String url = String.format("%s%s?token=%s", Environment.MESSAGE_SERVER_AND_PORT,
                "/message/service/msg/getUnReadMessageAmount.json", apihubToken);
        try {

            // The result arrives through resultCallback; exceptions thrown while the request is
            // being set up are only printed, so the callback may never run.
            NetEngine.asynGet(url, resultCallback);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提醒服务器推送结果反馈
    public static void remindServerRingResult(String url, List<String> messageIdList) {


        try {
            Map<String, String> params = new HashMap<String, String>();
            ObjectMapper objectMapper = new JsonMapper();
            // The id list is sent as one JSON array string, for example ["a","b"], under the
            // messageIds field.
            String messageId = objectMapper.writeValueAsString(messageIdList);
            params.put("messageIds", messageId);
            ShellSDK shellSDK = ShellSDK.getInstance();
            User user = shellSDK.getCurrentLoginUser();
            // Unlike getMessageCount, this line assumes a logged-in user; a null user throws here,
            // and the catch below prints it and sends nothing.
            params.put("token", user.getApphubToken());

            NetEngine.asynPost(url,null,params);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
