/*
 * Bridges a WebView's JavaScript to the native message center. Each public JS method takes a JSON
 * parameter string and the name of a JS callback function. It parses the string into a
 * ParameterBean with the shared Gson, reads or changes data through the category and message
 * business classes or the LoadMessageTransaction network layer, and answers through
 * WebViewInterface.nativeCallbackToJS with code 200 or 506, a payload and a message. Purely local
 * lookups answer before returning. When a message is missing locally, or a change must reach the
 * server, the answer is sent later from the network callback. The read methods also schedule an
 * unread-count push to the listener held by MessageService.
 */
package com.bravimex.message.center.plugins;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bravimex.message.center.base.BaseNetRespEntity;
import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.business.ThreeLevelMsgCategoryBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.business.transaction.TransactionCallBack;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategoryDto;
import com.bravimex.message.center.entity.MsgSort;
import com.bravimex.message.center.entity.ParameterBean;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.entity.net.CommonResp;
import com.bravimex.message.center.intf.NetRequestCallback;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.GsonManager;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.service.WebViewInterface;
import com.bravimex.message.center.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMessagePlugin {

    private static final String TAG = "JSMessagePlugin";
    /**
     * Reads the flat category list and resolves a category's name from a template type id.
     */
    private MsgCategoryBusiness msgCategoryBusiness;
    /**
     * 业务操作类
     */
    private MsgBusiness msgBusiness;
    /**
     * Holds the three-level category tree used by the JSGetCategories* lookups.
     */
    private ThreeLevelMsgCategoryBusiness threeLevelMsgCategoryBusiness;
    /**
     * 业务请求类
     */
    private LoadMessageTransaction loadMessageTransaction;

    /**
     * 参数管理类
     */
    private ConfigManager configManager;
    private Gson gson;

    /**
     * Kept only for PreferenceHelper access in JSCheckOrSetTrack.
     */
    private Context mContext;


    /**
     * All collaborators are built or fetched here, so every JS method can run right after
     * construction without further setup.
     */
    public JSMessagePlugin(Context activity) {
        msgCategoryBusiness = new MsgCategoryBusiness(activity);

        msgBusiness = new MsgBusiness(activity);

        threeLevelMsgCategoryBusiness = new ThreeLevelMsgCategoryBusiness(activity);

        loadMessageTransaction = LoadMessageTransaction.getInstance(activity);

        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        // Taken from GsonManager, so every fromJson call in this class parses with that shared
        // configuration.
        gson = GsonManager.instant().getGson();
        mContext = activity;
    }


    //getCategories
    public void JSgetCategories(String callBackFunName) {
        List<MsgCategoryDto> categoryList = msgCategoryBusiness.getCategoryList();
        // Starts as failure (506, empty message) and is switched to 200 only when the business
        // layer returns a list; an empty list still counts as success.
        String msg = "";
        int code = 506;
        if (categoryList != null) {
            code = 200;
        } else {
            msg = "请求失败";
        }
        WebViewInterface.getInstance().nativeCallbackToJS(code, categoryList, msg, callBackFunName);
    }

    //getMessagesForCatalog
    public void JSgetMessagesForCatalog(final String param, String callBackFunName) {

        // Gson returns null for a null or empty param string, and the field read on the next line
        // then throws; JS is expected to send a JSON object.
        ParameterBean parameterBean = gson.fromJson(param, ParameterBean.class);
        List<MessageEntity> list = msgBusiness.getMsgByPage(parameterBean.templateTypeId, parameterBean.lastMsgId, parameterBean.count);

        String msg = "";
        int code = 506;
        if (list != null) {
            code = 200;
        } else {
            msg = "请求失败";
        }

        WebViewInterface.getInstance().nativeCallbackToJS(code, list, msg, callBackFunName);
    }

    //getMessagesById
    public void JSgetMessagesById(final String param, String callBackFunName) {
        ParameterBean data = gson.fromJson(param, ParameterBean.class);

        // Local store first. The network is used only on a miss, and then JS is answered from the
        // callback instead of before this method returns.
        final MessageEntity message = msgBusiness.queryById(data.msgId);

        if (message == null) {
            loadMessageTransaction.getMessage(String.valueOf(data.msgId), new NetRequestCallback<CommonResp<MessageEntity>>() {
                @Override
                public void success(CommonResp<MessageEntity> response) {

                    // Re-queries after the fetch, so a copy stored while the request was in flight
                    // is not inserted a second time.
                    final MessageEntity localData = msgBusiness.queryById(data.msgId);

                    // A failed server result becomes null, yet JS still gets code 200, so a null
                    // payload with 200 means no such message.
                    MessageEntity msg = (response != null && response.isSuccess()) ? response.result : null;
                    if (msg != null && localData == null) {
                        // Stamps the current user id before insert, presumably so that per-user
                        // local queries will see the fetched message.
                        msg.userId = configManager.getUserId();
                        msgBusiness.create(msg);
                    }
                    WebViewInterface.getInstance().nativeCallbackToJS(200, msg, "", callBackFunName);
                }

                @Override
                public void failed(String code, String msg) {
                    //没有网络，或网络异常。直接返回
                    WebViewInterface.getInstance().nativeCallbackToJS(506, null, "请求失败", callBackFunName);
                }
            });

        } else {
            // Local hit: JS is answered immediately and no request is made.
            WebViewInterface.getInstance().nativeCallbackToJS(200, message, "", callBackFunName);
        }
    }

    //getMessagesByTaskId
    public void JSgetMessageByTaskId(final String param, String callBackFunName) {
        ParameterBean parameterBean = gson.fromJson(param, ParameterBean.class);
        // Looks the message up by task id. The success path below re-checks the local store by the
        // bean's msgId before inserting.
        final MessageEntity message = msgBusiness.queryByTaskId(parameterBean.taskId);
        if (message == null) {
            loadMessageTransaction.getMessageByTaskId(parameterBean.taskId, new NetRequestCallback<CommonResp<MessageEntity>>() {
                @Override
                public void success(CommonResp<MessageEntity> response) {

                    final MessageEntity localData = msgBusiness.queryById(parameterBean.msgId);

                    MessageEntity msg = (response != null && response.isSuccess()) ? response.result : null;
                    if (msg != null && localData == null) {
                        msg.userId = configManager.getUserId();
                        msgBusiness.create(msg);
                    }
                    WebViewInterface.getInstance().nativeCallbackToJS(200, msg, "", callBackFunName);
                }

                @Override
                public void failed(String code, String msg) {
                    //没有网络，或网络异常。直接返回
                    WebViewInterface.getInstance().nativeCallbackToJS(506, null, "请求失败", callBackFunName);
                }
            });

        } else {
            WebViewInterface.getInstance().nativeCallbackToJS(200, message, "", callBackFunName);
        }
    }

    //GetUserInfo
    public void JSGetUserInfo(final String callBackFunName) {
        // Fetches ConfigManager again instead of using the field; both come from the same
        // SingleInstanceEngine call.
        ConfigManager configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        UserInfo userInfo = new UserInfo();
        userInfo.ada = configManager.getUserId();
        userInfo.bravimexId = configManager.getBravimexId();

        JsonObject userInfoJson = new JsonObject();
        userInfoJson.addProperty("ada", userInfo.ada);
        userInfoJson.addProperty("bravimexId", userInfo.bravimexId);
        userInfoJson.addProperty("appVersion", AppUtil.getAppVersion());
        userInfoJson.addProperty("SDKVersion", "3.1.0");
        userInfoJson.addProperty("accessId", configManager.getAccessId());
        userInfoJson.addProperty("appId", configManager.getAppId());
        String msg = "";
        int code = 506;
        // Only the user id decides the code. The JSON with every field is sent even with 506, so
        // JS may see the other properties alongside a failure.
        if (userInfo.ada != null) {
            code = 200;
        } else {
            msg = "请求失败";
        }
        WebViewInterface.getInstance().nativeCallbackToJS(code, userInfoJson, msg, callBackFunName);
    }

    //deleteMessageById
    public void JSdeleteMessageById(final String param, final String callBackFunName) {
        ParameterBean parameterBean = gson.fromJson(param, ParameterBean.class);

        // The local row is removed before the server is told, and it stays removed whatever the
        // server answers.
        msgBusiness.deleteById(parameterBean.msgId);

        loadMessageTransaction.deleteReport(parameterBean.msgId, new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp t) {

                // The server's retmemo text is passed through as the JS message on both success
                // and failure.
                int code = t.isSuccess() ? 200 : 506;
                WebViewInterface.getInstance().nativeCallbackToJS(code, null, t.retmemo, callBackFunName);
            }

            @Override
            public void failed(String code, String message) {
                WebViewInterface.getInstance().nativeCallbackToJS(506, null, message, callBackFunName);
            }
        });
    }

    //readMessages
    public String JSreadMessages(final String param, final String callBackFunName) {

        final ParameterBean data = gson.fromJson(param, ParameterBean.class);
        // The second argument is true only for two or more ids, for example [5, 9] gives true and
        // [5] gives false; a null msgIdArr throws here.
        loadMessageTransaction.readReport(data.msgIdArr, data.msgIdArr.size() > 1, new NetRequestCallback<CommonResp>() {

            @Override
            public void success(CommonResp t) {
                int code = 506;
                if (t.isSuccess()) {
                    code = 200;
                    // Local rows are marked read only after the server accepts the report, so a
                    // failed report leaves them unread locally.
                    msgBusiness.updateToRead(data.msgIdArr);
                }
                WebViewInterface.getInstance().nativeCallbackToJS(code, null, t.retmemo, callBackFunName);

            }

            @Override
            public void failed(String code, String message) {
                WebViewInterface.getInstance().nativeCallbackToJS(506, null, message, callBackFunName);
            }
        });

        // Runs right away, not from the callback; the count is read 100 ms later, whether or not
        // the report has finished.
        reportUnReadCount();
        // Returned synchronously to the JS caller before the network result is known; the real
        // outcome arrives through callBackFunName.
        return "success";
    }

    //JSgetCategoryType
    public void JSgetCategoryType(final String param, final String callBackFunName) {

        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        final String categoryName = msgCategoryBusiness.getCategoryNameById(data.templateTypeId);

        int code = 506;
        String msg = "";
        if (categoryName != null) {
            code = 200;
        } else {
            msg = "请求失败";
        }

        WebViewInterface.getInstance().nativeCallbackToJS(code, categoryName, msg, callBackFunName);
    }

    //JSreadAll
    public void JSreadAll(final String param, final String callBackFunName) {

        ParameterBean data = gson.fromJson(param, ParameterBean.class);

        List<Long> msgIdArr;
        String templateTypeId = data.templateTypeId;
        if ("-1".equals(templateTypeId)) {
            msgIdArr = msgBusiness.queryUnReadMsgAmountIdList();   //全部已读
        } else if (!TextUtils.isEmpty(templateTypeId)) {
            msgIdArr = msgBusiness.getUnReadMsgListByCategoryId(data.templateTypeId);
        } else {
            msgIdArr = data.msgIdArr;
        }

        // With no ids to report, no request is made and the JS callback is never called; only the
        // unread-count push below still runs.
        if (msgIdArr != null && msgIdArr.size() != 0) {
            final List<Long> ids = msgIdArr;
            loadMessageTransaction.readReport(msgIdArr, msgIdArr.size() > 1, new NetRequestCallback<CommonResp>() {

                @Override
                public void success(CommonResp t) {
                    int code = 506;
                    // Both must hold for 200: the server accepts, and at least one local row
                    // changes. Re-reading messages that are already read locally therefore yields
                    // 506.
                    if (t.isSuccess() && msgBusiness.updateToRead(ids) > 0) {
                        code = 200;
                    }
                    WebViewInterface.getInstance().nativeCallbackToJS(code, null, t.retmemo, callBackFunName);

                }

                @Override
                public void failed(String code, String message) {
                    WebViewInterface.getInstance().nativeCallbackToJS(506, null, message, callBackFunName);
                }
            });

        }
        reportUnReadCount();
    }
    /*
    * [setTrack]存储或获取足迹
    * */
    public void JSCheckOrSetTrack(String param, String callbackName){
        String msg = "";
        int code = 200;
        JsonObject jsondata = null;
        final JSONObject req;
        try {
            req = new JSONObject(param);
            String action = req.optString("action");
            String value = req.optString("value");
            if ("set".equalsIgnoreCase(action)){
                PreferenceHelper.getInstance(mContext).saveString("JS_CHECK_OR_SET_TRACK_KEY", value);
                msg = "存储足迹成功";
            } else if ("get".equalsIgnoreCase(action)){
                String sTrackValue = PreferenceHelper.getInstance(mContext).getString("JS_CHECK_OR_SET_TRACK_KEY");
                jsondata = new JsonObject();
                jsondata.addProperty("trackValue",sTrackValue);
                msg = "获取足迹成功";
            } else {
                code = 506;
                msg = "获取足迹失败";
            }
        } catch (JSONException e) {
            code = 506;
            e.printStackTrace();
        }

        WebViewInterface.getInstance().nativeCallbackToJS(code,jsondata,msg,callbackName);
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so callers must be on a Looper
     * thread such as the main thread. The 100 ms delay lets pending local updates land before the
     * unread count is queried and pushed.
     */
    private void reportUnReadCount() {
        new Handler().postDelayed(() -> {
            UnReadMessageUpdateListener unReadMessageUpdateListener = MessageService.getInstance().getUnReadMessageUpdateListener();
            if (unReadMessageUpdateListener != null) {
                unReadMessageUpdateListener.onReceiverUnreadCount(msgBusiness.queryUnReadMsgAmount());
            }
        },100);
    }

    public void JSGetCategoriesByParentId(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);

        List<ThreeLevelMsgCategory> list;
        // Sorting is used only when a config and a sort order exist. The boolean is true for
        // MsgSort.ASC and false for any other non-null value.
        if(configManager.getConfig()!=null&&configManager.getConfig().getCategorySort()!=null){
            list = threeLevelMsgCategoryBusiness.getCategoriesByParentIdWithSort(data.parentCode,configManager.getConfig().getCategorySort() == MsgSort.ASC);
        }else {
            list = threeLevelMsgCategoryBusiness.getCategoriesByParentId(data.parentCode);
        }
        // An empty cache triggers a category-list download with no callback. This call still
        // answers 506 "没有数据" at once, so JS has to ask again later to see the downloaded data.
        if (list == null){
            loadMessageTransaction.getThreeLevelCategoryList();
        }
        WebViewInterface.getInstance().nativeCallbackToJS(list == null ? 506 : 200,list,list == null ? "没有数据" : "获取成功",callbackName);
    }

    public void JSGetCategoriesByCategoryCode(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);

        ThreeLevelMsgCategory threeLevelMsgCategory = threeLevelMsgCategoryBusiness.getThreeLevelMsgCategoryByCode(data.categoryCode);
        // Same pattern as the list lookups: a miss starts a background category download and still
        // reports 506 now.
        if (threeLevelMsgCategory == null){
            loadMessageTransaction.getThreeLevelCategoryList();
        }
        WebViewInterface.getInstance().nativeCallbackToJS(threeLevelMsgCategory == null ? 506 : 200,threeLevelMsgCategory,threeLevelMsgCategory == null ? "没有数据" : "获取成功",callbackName);
    }

    public void JSGetCategoriesByLevel(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);

        List<ThreeLevelMsgCategory> list;
        if(configManager.getConfig()!=null&&configManager.getConfig().getCategorySort()!=null){
            list = threeLevelMsgCategoryBusiness.getCategoriesByLevelWithSort(data.level,configManager.getConfig().getCategorySort() == MsgSort.ASC);
        }else {
            list = threeLevelMsgCategoryBusiness.getCategoriesByLevel(data.level);
        }
        if (list == null){
            loadMessageTransaction.getThreeLevelCategoryList();
        }
        WebViewInterface.getInstance().nativeCallbackToJS(list == null ? 506 : 200,list,list == null ? "没有数据" : "获取成功",callbackName);
    }

    public void JSGetMessagesByFirstCategoryCode(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);

        // Pages by lastMsgId and count within one first-level category. The code is always 200,
        // even when the list is null or empty.
        List<MessageEntity> list =  msgBusiness.JSGetMessagesByFirstCategoryCode(data.firstCategoryCode,data.lastMsgId,data.count);
        WebViewInterface.getInstance().nativeCallbackToJS(200,list,"获取成功",callbackName);
    }

    public void JSGetTopMessageByFirstCategoryCode(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        List<MessageEntity> list = msgBusiness.getTopMessageByFirstCategoryCode(data.firstCategoryCode);
        WebViewInterface.getInstance().nativeCallbackToJS(200,list,"获取成功",callbackName);
    }

    public void JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        // The server is updated first, and the local top flag changes only on success. The state
        // string must parse as an integer, or Integer.parseInt throws inside the success callback.
        loadMessageTransaction.JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(data.msgId, data.state, data.firstCategoryCode, new NetRequestCallback<CommonResp<String>>() {
            @Override
            public void success(CommonResp<String> resp) {
                int code = 506;
                if (resp.isSuccess()){
                    code = 200;
                    msgBusiness.updateTopStatus(data.msgId,Integer.parseInt(data.state));
                }
                // This path reports retmsg, unlike the read and delete paths, which report
                // retmemo.
                WebViewInterface.getInstance().nativeCallbackToJS(code,null,resp.retmsg,callbackName);
            }

            @Override
            public void failed(String code, String message) {
                WebViewInterface.getInstance().nativeCallbackToJS(506,null,message,callbackName);
            }
        });
    }

    public void JSGetFirstCategoryCodeByMsgTemplateTypeId(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        ThreeLevelMsgCategory threeLevelMsgCategory = threeLevelMsgCategoryBusiness.JSGetFirstCategoryCodeByMsgTemplateTypeId(data.msgTemplateTypeId);
        WebViewInterface.getInstance().nativeCallbackToJS(threeLevelMsgCategory == null ? 506 : 200,threeLevelMsgCategory,threeLevelMsgCategory == null ? "没有数据" : "获取成功",callbackName);
    }

    public void JSGetCollectionMessagesByMaxCollectTime(String param,final String callbackName){
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        // The client's last-seen collect time becomes the cursor for the next page of collected
        // messages.
        long maxCollectTime = data.lastCollectTime;
        List<MessageEntity> list = msgBusiness.getCollectMsgListByMaxCollectTime(maxCollectTime);
        WebViewInterface.getInstance().nativeCallbackToJS(200,list,"获取成功",callbackName);
    }

    public void JSGetCollectionMessagesByLastMsgId(String param, final String callbackName) {
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        long maxMsgId = data.lastMsgId;
        List<MessageEntity> list = msgBusiness.getCollectMsgListByLastMsgId(maxMsgId);
        WebViewInterface.getInstance().nativeCallbackToJS(200,list,"获取成功",callbackName);
    }

    public void JSCollectMsg(String param, final String callbackName) {
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        // Only the server is changed here; no local row is touched, and the id is sent as its
        // decimal string.
        loadMessageTransaction.collectMsg(data.msgId+"", new TransactionCallBack<BaseNetRespEntity>() {
            @Override
            public void Success(BaseNetRespEntity resp) {
                WebViewInterface.getInstance().nativeCallbackToJS(200,null,"收藏成功",callbackName);
            }
            @Override
            public void Fail(String resp) {
                WebViewInterface.getInstance().nativeCallbackToJS(506,null,resp,callbackName);
            }
        });
    }

    public void JSCancelCollectionMsg(String param, final String callbackName) {
        ParameterBean data = gson.fromJson(param, ParameterBean.class);
        loadMessageTransaction.cancelCollectMsg(data.msgId + "", new TransactionCallBack<BaseNetRespEntity>() {
            @Override
            public void Success(BaseNetRespEntity resp) {
                WebViewInterface.getInstance().nativeCallbackToJS(200,null,"取消收藏成功",callbackName);
            }
            @Override
            public void Fail(String resp) {
                WebViewInterface.getInstance().nativeCallbackToJS(506,null,resp,callbackName);
            }
        });
    }
}
