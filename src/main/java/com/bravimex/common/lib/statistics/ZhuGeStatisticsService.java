/*
 * Process-wide wrapper over the ZhugeSDK analytics client. getInstance creates it once, and the
 * constructor points the SDK at the upload endpoints. init or initWithID must follow to store the
 * Context and hand the app key, channel and optional device id to the SDK. identify and both track
 * overloads pass that stored Context through, while startTrack and endTrack do not use it.
 */
package com.bravimex.common.lib.statistics;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeParam;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class ZhuGeStatisticsService {

    private ZhugeSDK zhugeSDK;
    private Context context;

    /**
     * Primary and backup upload endpoints, given to the SDK in the constructor before any init.
     */
    String url = "https://analytics.example/APIPOOL/";
    String bakUrl = "https://analytics.example/APIPOOL";

    private static ZhuGeStatisticsService _instance = null;

    public static ZhuGeStatisticsService getInstance(){
        if(null == _instance){
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (UserBehaviorEvent.class) {
                if(null == _instance)
                    _instance = new ZhuGeStatisticsService();
            }
        }
        return _instance;
    }

    private ZhuGeStatisticsService(){
       zhugeSDK = ZhugeSDK.getInstance();
        zhugeSDK.setUploadURL(url,bakUrl);
    }


    /**
     * 初始化，需要appKey及渠道
     * @param appKey
     * @param appChannel
     * @return
     */
    public ZhuGeStatisticsService init(Context context,String appKey, String appChannel){
        // Stored for later identify and track calls; calling either init method again replaces it.
        this.context = context;
        ZhugeParam zhugeParam = new ZhugeParam.Builder()
                .appKey(appKey)
                .appChannel(appChannel)
                .build();


        zhugeSDK.initWithParam(context,zhugeParam);
        return this;
    }

    /**
     * 初始化，需要appKey、渠道、did
     * @param appKey
     * @param appChannel
     * @param did
     * @return
     */
    public ZhuGeStatisticsService initWithID(Context context,String appKey, String appChannel,String did){
        this.context = context;
        ZhugeParam zhugeParam = new ZhugeParam.Builder()
                .appKey(appKey)
                .appChannel(appChannel)
                .did(did)
                .build();
        zhugeSDK.initWithParam(context,zhugeParam);
        return this;
    }

    /**
     * 开启日志并设置日志级别
     */
    public void openLog(int level){
        // Logging is switched on before the level is applied; level is passed to the SDK
        // unchanged.
        zhugeSDK.openLog();
        zhugeSDK.setLogLevel(level);
    }

    /**
     * 身份识别
     * @param uid
     * @param idMap
     * @return
     */
    public ZhuGeStatisticsService userIdentify(String uid, HashMap idMap){
        zhugeSDK.identify(context,uid,idMap);
        return this;
    }

    public void track(String eventName){
        zhugeSDK.track(context,eventName);
    }


    /**
     * 上报带属性的事件
     * @param eventName
     * @param paramObj
     */
    public void track(String eventName,JSONObject paramObj){
        zhugeSDK.track(context,eventName,paramObj);
    }

    public void startTrack(String eventName){
        zhugeSDK.startTrack(eventName);
    }

    public void endTrack(String eventName,JSONObject paramsJSON){
        zhugeSDK.endTrack(eventName,paramsJSON);
    }
}
