/*
 * Lazily builds one Retrofit per NetEngine instance, using the base URL from UrlManager, the
 * shared Gson for JSON conversion and RxJava call adapters.
 */
package com.bravimex.message.center.component;

import com.bravimex.message.center.manager.GsonManager;
import com.bravimex.message.center.manager.UrlManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 消息中心后台接口的 Retrofit 实例，地址取自 UrlManager.
 */
public class NetEngine extends SingleInstanceComponent {
    private Retrofit retrofit;

    public synchronized Retrofit getEngine() {
        // Built on the first call and reused afterwards, so a later change to UrlManager's service
        // URL is not picked up. Because the method is synchronized, two threads cannot build it
        // twice.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlManager.getInstance().getServiceUrl())
                    .addConverterFactory(GsonConverterFactory.create(GsonManager.instant().getGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
