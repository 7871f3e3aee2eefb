/*
 * Declares the message-center HTTP API for Retrofit, with each call returned as an RxJava 1
 * Observable, so nothing is sent until that Observable is subscribed. Path segments in braces are
 * filled from the matching @Path arguments, and the Authorization header is an explicit argument
 * that the caller supplies with a token on each call; the token endpoints themselves take none.
 * Paths without a leading slash resolve under the base URL's path, while paths starting with a
 * slash replace that path and keep only the host. download takes a full URL and, being @Streaming,
 * hands back the body without reading it into memory first.
 */
package com.bravimex.message.center.service;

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

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Most endpoints are keyed by app id and user id in the path; the delivery, read and delete
 * reports each come in two forms, one posting a JSON array of message ids as the body and one
 * taking a single id in the path.
 */
public interface NetRequestService {

    /**
     * 上报消息被客户端接收
     *
     * @param appid     子应用ID
     * @param userid    用户ID
     * @param ReportReq 消息ID数组
     * @return CommonResp obj
     */
    @POST("msgrecord/DeliveryReport/{appid}/{userid}")
    Observable<CommonResp> deliveryReport(@Path("appid") String appid,
                                          @Path("userid") String userid,
                                          @Header("Authorization") String Authorization,
                                          @Body List<Long> ReportReq);

    /**
     * 上报单条消息被客户端接收
     *
     * @param appid     子应用ID
     * @param userid    用户ID
     * @param msgid     消息ID
     * @return CommonResp obj
     */
    @POST("msgrecord/DeliveryReport/{appid}/{userid}/{msgid}")
    Observable<CommonResp> deliveryReport(@Path("appid") String appid,
                                          @Path("userid") String userid,
                                          @Path("msgid") String msgid,
                                          @Header("Authorization") String Authorization);


    /**
     * 上报消息被客户端已读
     *
     * @param appid     子应用ID
     * @param userid    用户ID
     * @param ReportReq 消息ID数组
     * @return CommonResp obj
     */
    @POST("msgrecord/ReadReport/{appid}/{userid}")
    Observable<CommonResp> readListReport(@Path("appid") String appid,
                                          @Path("userid") String userid,
                                          @Header("Authorization") String Authorization,
                                          @Body List<Long> ReportReq);

    /**
     * 用户登录上报设备码与DeviceToken，方便消息推送
     *
     * @param appid    子应用ID
     * @param userid   用户ID
     * @param ReportReq 用户推送设备信息
     * @return CommonResp obj
     */

    @POST("destination/terminal/{version}/{appid}/{userid}")
    Observable<CommonResp> registerToService(@Path("version") String version,
                                             @Path("appid") String appid,
                                             @Path("userid") String userid,
                                             @Header("Authorization") String Authorization,
                                             @Body RegisterReqBody ReportReq
    );


    /**
     * 用户登出通知服务注销设备信息
     *
     * @param appid
     * @param userid
     * @param ReportReq
     * @return
     */
    @DELETE("destination/terminal/{appid}/{userid}")
    Observable<CommonResp> unRegisterToService(@Path("appid") String appid,
                                               @Path("userid") String userid,
                                               @Header("Authorization") String Authorization,
                                               @Body RegisterReqBody ReportReq
    );


    /**
     * 拉取单条消息全部内容
     *
     * @param appid
     * @param userid
     * @param msgid
     * @return
     */
    @GET("msgrecord/message/{appid}/{userid}/{msgid}")
    Observable<CommonResp<MessageEntity>> getSingleMsg(@Path("appid") String appid,
                                                       @Path("userid") String userid,
                                                       @Path("msgid") String msgid,
                                                       @Header("Authorization") String Authorization);
    /**
     * Counterpart of getSingleMsg that looks the message up by task id instead of message id;
     * every path value is a String, so a numeric id must be converted by the caller, and the
     * result wraps a MessageEntity in CommonResp.
     */
    @GET("msgrecord/messageByTaskId/{appid}/{userid}/{taskId}")
    Observable<CommonResp<MessageEntity>> getSingleMsgByTaskId(@Path("appid") String appid,
                                                               @Path("userid") String userid,
                                                               @Path("taskId") String taskId,
                                                               @Header("Authorization") String Authorization);

    /**
     * 主动同步（所有未被删除的历史消息）
     * 显示在消息列表展示消息时调用
     *
     * @param appid
     * @param userid
     * @param lastMsgid
     * @return
     */
    @GET("msgrecord/msgpackage/{appid}/{userid}/{lastmsgid}")
    Observable<MessageResp> getMsgList(@Path("appid") String appid,
                                  @Path("userid") String userid,
                                  @Path("lastmsgid") String lastMsgid,
                                  @Header("Authorization") String Authorization);

    /**
     * 根据指定的msgid列表批量拉取未被删除的消息内容
     * 通知消息时调用
     *
     * @param appid
     * @param userid
     * @param ReportReq
     * @return
     */
    @POST("msgrecord/message/{appid}/{userid}")
    Observable<MessageResp> getMsgList(@Path("appid") String appid,
                                       @Path("userid") String userid,
                                       @Header("Authorization") String Authorization ,
                                       @Body List<Long> ReportReq);



    /**
     * 上报消息已读
     *
     * @param appid
     * @param userid
     * @param msgid
     * @return
     */
    @POST("msgrecord/ReadReport/{appid}/{userid}/{msgid}")
    Observable<CommonResp> readReport(@Path("appid") String appid,
                                      @Path("userid") String userid,
                                      @Path("msgid") String msgid,
                                      @Header("Authorization") String Authorization);

    /**
     * 请求弹窗信息
     *
     * @param appid
     * @param userid
     * @return
     */
    @GET("msgrecord/isPop/{appid}/{userid}")
    Observable<CommonResp> getPopMessage(@Path("appid") String appid,
                                         @Path("userid") String userid,
                                         @Header("Authorization") String Authorization);

    /**
     * 上报消息为删除状态（并客户端不再拉取）
     * 批量
     *
     * @param appid     子应用ID
     * @param userid    用户ID
     * @param ReportReq 消息ID数组
     * @return CommonResp obj
     */
    @POST("msgrecord/DeleteReport/{appid}/{userid}")
    Observable<CommonResp> deleteReportList(@Path("appid") String appid,
                                            @Path("userid") String userid,
                                            @Header("Authorization") String Authorization,
                                            @Body List<Long> ReportReq
    );

    /**
     * 上报消息为删除状态（并客户端不再拉取）
     * 单条
     *
     * @param appid     子应用ID
     * @param userid    用户ID
     * @param msgid     消息ID
     * @return CommonResp obj
     */
    @POST("msgrecord/DeleteReport/{appid}/{userid}/{msgid}")
    Observable<CommonResp> deleteReport(@Path("appid") String appid,
                                        @Path("userid") String userid,
                                        @Path("msgid") String msgid,
                                        @Header("Authorization") String Authorization);

    /**
     * 上报弹窗点击事件
     *
     * @param appid    子应用ID
     * @param userid   用户ID
     * @param ReportReq 上报实体类
     * @return CommonResp obj
     */
    @POST("msgrecord/popReport/{appid}/{userid}")
    Observable<CommonResp> reportPop(@Path("appid") String appid,
                                     @Path("userid") String userid,
                                     @Header("Authorization") String Authorization,
                                     @Body ReportPop ReportReq
    );




    /**
     * 拉取所有的未显示消息ID
     *
     * @param appid
     * @param userid
     * @return RevocationMsgResp Obj
     */
    @GET("msgrecord/getRevocationMsgIds/{appid}/{userid}")
    Observable<RevocationMsgResp> getRevocationMsg(@Path("appid") String appid,
                                                   @Path("userid") String userid,
                                                   @Header("Authorization") String Authorization);

    /**
     * Posts a batch of message ids as a JSON array body, like the other list reports, and returns
     * the untyped CommonResp; unlike getRevocationMsg, which only reads ids for the same app and
     * user, this call sends them.
     */
    @POST("msgrecord/RevocationReport/{appid}/{userid}")
    Observable<CommonResp> RevocationReport(@Path("appid") String appid,
                                            @Path("userid") String userid,
                                            @Header("Authorization") String Authorization,
                                            @Body List<Long> ReportReq);

    /**
     * 获取图片等的流接口
     *
     * @param url 资源链接地址
     * @return ResponseBody Obj
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);



    /**
     * 广告消息
     *
     * @param appid
     * @param userid
     * @return CommonResp Obj
     */
    @POST("/msgconsole/msgconsole/appMsg/isPoster/{appid}/{userid}")
    Observable<CommonResp<List<AdvertsMsgEntity>>> GetAdsMsg(@Path("appid") String appid,
                                      @Path("userid") String userid,
                                      @Header("Authorization") String Authorization);
    /**
     * 刷token接口
     *
     * @return CommonResp Obj
     */
    @GET("/auth/RefreshToken/{refreshToken}")
    Observable<CommonResp<AccessTokenResp>> refreshAccessToken(@Path("refreshToken") String refreshToken);

    /**
     * 获取token接口
     *
     * @return CommonResp AccessTokenResp
     */
    @GET("/auth/BearerToken/{accessId}/{accessKey}")
    Observable<CommonResp<AccessTokenResp>> getAccessToken(@Path("accessId") String accessId,
                                 @Path("accessKey") String accessKey);


    /**
     * 验证token接口
     *
     * @return CommonResp
     */
    @GET("/auth/BearerValidation/{accessToken}")
    Observable<CommonResp> checkAccessToken(@Path("accessToken") String accessToken);


    /**
     * 获取后台配置的消息类型
     *
     * @return CategoryResp
     */
    @POST("msgtask/queryMsgTypeByAppIdAll")
    Observable<CategoryResp> getMsgCategoryList(@Header("Authorization") String Authorization,
                                            @Body CatogryReqBody CatogryReqBody);

    /**
     * 获取三级消息分类
     *
     * @param body 请求体
     * @param Authorization token
     */
    @POST("/msgtask/msgCategoryList")
    Observable<ThreeLevelCategoryResp> getThreeLevelCategoryList(@Body RequestBody body,
                                                                 @Header("Authorization") String Authorization);



    /**
     * js -- 更新置顶消息
     * @param body 数据实体body
     * @param Authorization token
     */
    @POST("/msgrecord/updateIsTopping")
    Observable<CommonResp<String>> JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(@Body RequestBody body,
                                                                                  @Header("Authorization") String Authorization);

    /**
     * 收藏消息
     * @param appId             Appid
     * @param userId            userid
     * @param msgId             消息ID
     * @param Authorization     token
     */
    @GET("msgrecord/message/favorite/{appId}/{userId}/{msgId}")
    Observable<CommonResp<String>> collectMsg(@Path("appId") String appId,
                                           @Path("userId") String userId,
                                           @Path("msgId") String msgId,
                                           @Header("Authorization") String Authorization
                                           );


    /**
     * 取消收藏消息
     * @param appId         Appid
     * @param userId        userid
     * @param msgId            消息ID
     * @param Authorization token
     */
    @GET("msgrecord/message/favorite/cancel/{appId}/{userId}/{msgId}")
    Observable<CommonResp<String>> cancelCollectMsg(@Path("appId") String appId,
                                                    @Path("userId") String userId,
                                                    @Path("msgId") String msgId,
                                                    @Header("Authorization") String Authorization
    );

    /**
     * 获取收藏的消息
     * @param appId
     * @param userId
     * @param collectTime
     * @param Authorization
     * @return
     */

    @GET("msgrecord/message/favorite/query/{appId}/{userId}/{collectTime}")
    Observable<MessageCollectResp> getCollectMsgList(@Path("appId") String appId,
                                                    @Path("userId") String userId,
                                                    @Path("collectTime") String collectTime,
                                                    @Header("Authorization") String Authorization);


    /**
     * 获取收藏的消息内容 -- 在收藏列表滑动存在收藏消息未加载
     * @param appId
     * @param userId
     * @param msgId
     * @param Authorization
     * @return
     */
    @GET("msgrecord/message/favorite/msgContent/{appId}/{userId}/{msgId}")
    Observable<CommonResp<JSONObject>> getCollectMsgContent(@Path("appId") String appId,
                                                            @Path("userId") String userId,
                                                            @Path("msgId") String msgId,
                                                            @Header("Authorization") String Authorization);

}
