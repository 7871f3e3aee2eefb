/*
 * Wraps the Retrofit NetRequestService so each message-center call gets its common arguments
 * filled in: the appId and userId read from ConfigManager at call time, and a Bearer header value
 * built once from the stored access token. The constructor pulls the Retrofit instance and
 * ConfigManager from SingleInstanceEngine, so both components must already be available there.
 * Each method returns the service's Observable without subscribing, and only fileDownload sets
 * schedulers. The access-token methods send credentials or tokens directly and skip the Bearer
 * value.
 */
package com.bravimex.message.center.manager;

import android.content.Context;

import com.bravimex.message.center.component.NetEngine;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.AccessTokenResp;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.net.CategoryResp;
import com.bravimex.message.center.entity.net.CatogryReqBody;
import com.bravimex.message.center.entity.net.CommonResp;
import com.bravimex.message.center.entity.net.MessageCollectResp;
import com.bravimex.message.center.entity.net.MessageResp;
import com.bravimex.message.center.entity.net.RegisterReqBody;
import com.bravimex.message.center.entity.net.RevocationMsgResp;
import com.bravimex.message.center.entity.net.ThreeLevelCategoryResp;
import com.bravimex.message.center.service.NetRequestService;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 备注：
 * token为JWT的token，使用前加上Bearer + " "
 */
public class NetDataRequestManager {

    private Retrofit retrofit;
    private NetRequestService service;
    private Context mContext;
    /**
     * Cached header value such as "Bearer abc"; it changes only when createBearerToken runs, so a
     * newly stored access token is not used until then.
     */
    private String token;
    private ConfigManager configManager;

    public NetDataRequestManager(Context context) {
        this.mContext = context;
        this.retrofit = SingleInstanceEngine.getInstance().getComponent(NetEngine.class).getEngine();
        this.service = retrofit.create(NetRequestService.class);
        this.configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        // Builds the token before any request method can be called, so the requests never see a
        // null field.
        createBearerToken();

    }

    // 注册
    public Observable<CommonResp> registerToService(RegisterReqBody body) {
        // Only registration passes the "v1" argument ahead of the common ones.
        return service.registerToService("v1", configManager.getAppId(), configManager.getUserId(), token, body);
    }

    //取消注册
    public Observable<CommonResp> unRegisterToService(RegisterReqBody body) {
        return service.unRegisterToService(configManager.getAppId(), configManager.getUserId(), token, body);
    }

    // 投递
    public Observable<CommonResp> deliveryReport(List<Long> listId, boolean isList) {
        // isList chooses the list endpoint; otherwise only the first id is sent, as a string, and
        // the list must hold at least one element or get(0) throws IndexOutOfBoundsException.
        if (isList) {
            return service.deliveryReport(configManager.getAppId(), configManager.getUserId(), token, listId);
        } else {
            String ids = String.valueOf(listId.get(0));
            // Here ids comes before token, which is what picks the single-id overload of
            // service.deliveryReport; with listId [42] this sends "42".
            return service.deliveryReport(configManager.getAppId(), configManager.getUserId(), ids, token);
        }

    }

    // 删除
    public Observable<CommonResp> deleteReport(Long msgId) {
        String id = String.valueOf(msgId);
        return service.deleteReport(configManager.getAppId(), configManager.getUserId(), id, token);
    }

    // 读取
    public Observable<CommonResp> readReport(List<Long> listId, boolean isList) {
        // Same split as deliveryReport, but the two cases call differently named service methods.
        if (isList) {
            return service.readListReport(configManager.getAppId(), configManager.getUserId(), token, listId);
        } else {
            String ids = String.valueOf(listId.get(0));
            return service.readReport(configManager.getAppId(), configManager.getUserId(), ids, token);
        }
    }

    // 单条消息
    public Observable<CommonResp<MessageEntity>> getSingleMsg(String msgId) {
        return service.getSingleMsg(configManager.getAppId(), configManager.getUserId(), msgId, token);
    }

    // 单条消息通过taskId
    public Observable<CommonResp<MessageEntity>> getMsgByTaskId(String taskId) {
        return service.getSingleMsgByTaskId(configManager.getAppId(), configManager.getUserId(), taskId, token);
    }

    // 消息列表
    public Observable<MessageResp> getMsgList(long messageId) {
        // The numeric id is sent as its decimal string, so 1024L becomes "1024".
        return service.getMsgList(configManager.getAppId(), configManager.getUserId(), String.valueOf(messageId), token);
    }

    // 根据id拉取消息列表
    public Observable<MessageResp> getMsgList(List<Long> listId) {
        return service.getMsgList(configManager.getAppId(), configManager.getUserId(), token, listId);
    }

    // 消息分类列表
    public Observable<CategoryResp> getMsgCategoryList() {
        // The body carries only appId; userId is not sent for categories.
        CatogryReqBody categoryReqBody = new CatogryReqBody();
        categoryReqBody.appId = configManager.getAppId();
        return service.getMsgCategoryList(token, categoryReqBody);
    }

    //获取弹窗推送消息
    public Observable<CommonResp> getPopMessage() {
        return service.getPopMessage(configManager.getAppId(), configManager.getUserId(), token);
    }

    //上报弹窗推送消息状态
    public Observable<CommonResp> doReportPop(ReportPop reportPop) {
        return service.reportPop(configManager.getAppId(), configManager.getUserId(), token, reportPop);
    }

    //获取撤回的信息列表
    public Observable<RevocationMsgResp> getRevocationMsg() {
        return service.getRevocationMsg(configManager.getAppId(), configManager.getUserId(), token);
    }

    //上报已获取消息ListId
    public Observable<CommonResp> revocationReport(List<Long> data) {
        return service.RevocationReport(configManager.getAppId(), configManager.getUserId(), token, data);
    }

    //获取授权AccessToken
    public Observable<CommonResp<AccessTokenResp>> getAccessToken() {
        // Uses the access id and key from the config instead of the Bearer token, so it works
        // before any token is stored.
        return service.getAccessToken(configManager.getAccessId(), configManager.getAccessKey());
    }

    //验证授权AccessToken
    public Observable<CommonResp> checkAccessToken(String accessToken) {
        return service.checkAccessToken(accessToken);
    }

    //刷新授权AccessToken
    public Observable<CommonResp<AccessTokenResp>> refreshAccessToken(String refreshToken) {
        return service.refreshAccessToken(refreshToken);
    }

    // 生成Bearer token
    public void createBearerToken() {
        // Reads the token from preferences under "ACCESS_TOKEN_STORE_KEY" and prefixes it with
        // "Bearer "; call again after storing a new access token.
        this.token = String.format("Bearer %s", PreferenceHelper.getInstance(mContext).getString("ACCESS_TOKEN_STORE_KEY"));
    }

    //获取三级分类列表
    public Observable<ThreeLevelCategoryResp> getThreeLevelCategoryList() {
        Map<String, String> param = new WeakHashMap<>();
        param.put("appId", configManager.getAppId());
        // Gson serializes the map to a JSON object such as {"appId":"x"}, sent with a JSON UTF-8
        // content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(param));
        return service.getThreeLevelCategoryList(body, token);
    }

    //修改某个字段数据以及取消置顶、删除
    public Observable<CommonResp<String>> JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(Long id, String state, String firstCategoryCode) {
        // All five values go into one JSON body, with state sent under the key isTopping; the
        // order of keys in the JSON follows the map's iteration order.
        Map<String, Object> param = new WeakHashMap<>();
        param.put("appId", configManager.getAppId());
        param.put("userId", configManager.getUserId());
        param.put("msgId", id);
        param.put("isTopping", state);
        param.put("firstCategoryCode", firstCategoryCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(param));
        return service.JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(body, token);
    }

    // 获取banner广告位消息
    public Observable<CommonResp<List<AdvertsMsgEntity>>> getAdvertMsg() {
        return service.GetAdsMsg(configManager.getAppId(), configManager.getUserId(), token);
    }


    // 下载文件
    public Observable<ResponseBody> fileDownload(String url) {
        // Both the request and the delivery of results run on the IO scheduler, so subscribers
        // must switch threads themselves before touching views.
        return service.download(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }


//    收藏管理
//    收藏消息
    public Observable<CommonResp<String>> collectMsg(String listId) {
        // listId is passed to the service unchanged, so the caller formats it.
        return service.collectMsg(configManager.getAppId(), configManager.getUserId(), listId, token);
    }

    //    取消收藏消息
    public Observable<CommonResp<String>> cancelCollectMsg(String listId) {
        return service.cancelCollectMsg(configManager.getAppId(), configManager.getUserId(), listId, token);
    }

    //    收藏列表页
    public Observable<MessageCollectResp> getCollectMsgList(String currentPage) {
        // currentPage is passed as a string, unchanged.
        return service.getCollectMsgList(configManager.getAppId(), configManager.getUserId(), currentPage, token);
    }

    //    收藏消息详情
    public Observable<CommonResp<JSONObject>> getCollectMsgContent(String id) {
        // Unlike the other collect calls, token comes before id here, matching the service
        // method's parameter order.
        return service.getCollectMsgContent(configManager.getAppId(), configManager.getUserId(), token,id);
    }
}
