/*
 * Runs on its own thread to fetch a notification picture with a GET request, decode it and attach
 * it to the entity, then posts the notification. A null stream, an undecodable image or any
 * exception sets the entity's type to 0, so the notification falls back to plain text instead of
 * being lost.
 */
package com.bravimex.message.center.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravimex.message.center.component.NetRequestEngine;
import com.bravimex.message.center.entity.NotificationEntity;
import com.bravimex.message.center.utils.MSNotificationHelper;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 通知栏消息下载 大图消息的背景大图线程任务
 */
public class NotifyDownloadPicTask extends Thread{
    private String url;
    private Context context;
    private NotificationEntity entity;

    public NotifyDownloadPicTask(Context context, String url, NotificationEntity entity) {
        this.context = context;
        this.url = url;
        this.entity = entity;
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> requestHeaderMap = new HashMap<String, String>();
            String METHOD = "GET";

            InputStream inputStream = NetRequestEngine.getEngine().doRequest(METHOD, url, requestHeaderMap, null);

            if(inputStream != null){
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                if(bmp != null){
                    // type is left as it was, so for example type 1 is rendered as a big-picture
                    // notification.
                    entity.notificationBitmap = bmp;
                }else {
                    //返回值为空，下载错误，降级为文本消息
                    entity.type = 0;
                }
            }else {
                entity.type = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();

            //图片下载错误，降级为文本消息
            entity.type = 0;
        }

        // Reached on every path, so the notification is posted whether or not the download worked.
        MSNotificationHelper.createNotification(context, entity);
    }

}
