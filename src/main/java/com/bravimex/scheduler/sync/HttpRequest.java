/*
 * Talks to the schedule sync server over HTTP POST. Every request body is a JSON object carrying
 * the device uuid, app name, current account (ada) and businessType "schedule", ZLIB-compressed
 * before sending. syncPushSchedule sends a push notice and ignores the reply. syncSchedule pulls
 * one page of changes since the stored sync time. submitSchedule uploads one schedule with its MD5
 * record and returns the server's "success" field. The last two go through request, which
 * decompresses a 200 response to a UTF-8 string; these two return "" on no network, no account, a
 * non-200 status or an IO error, so callers treat "" as failure.
 */
package com.bravimex.scheduler.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.helper.SharePrefHelper;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.NetWorkUtil;
import com.bravimex.scheduler.utils.ZLIBUtil;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends BaseComponent {

    private static final String TAG = "HttpRequest";

    /**
     * Captured at construction; used for network checks and for reading the stored sync time.
     */
    private Context mContext;
    private ScheduleManager scheduleManager;

    public HttpRequest() {
        mContext = ShellSDK.getInstance().getCurrentContext();
        scheduleManager = new ScheduleManager();
    }

    /**
     * 发送未同步数据Push
     */
    public void syncPushSchedule() {
        if (TextUtils.isEmpty(ShellSDK.getInstance().getCurrentAda())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Stays an empty array if building or compressing throws; the POST below still runs.
        byte[] requestData = new byte[]{};
        try {
            jsonObject.put("uuid", ShellSDK.getInstance().getCurrentUUID());
            jsonObject.put("app", "android pad");
            jsonObject.put("ada", ShellSDK.getInstance().getCurrentAda());
            jsonObject.put("businessType", "schedule");

            //压缩数据
            requestData = ZLIBUtil.compress(jsonObject.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Environment.REQUEST_URL_PUSH);
            httpPost.addHeader("Content-type", "application/json; charset=utf-8");
            httpPost.setHeader("Accept", "application/json");
            httpPost.setEntity(new ByteArrayEntity(requestData));
            // The response is neither read nor checked; any exception is only printed.
            httpClient.execute(httpPost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 同步日历
     */
    public String syncSchedule(int pageNo) {
        // Returns the raw response JSON for the given page, or "" when offline or no account is
        // active.
        if (!NetWorkUtil.isNetWorkEnable(mContext)) {
            return "";
        }

        if (TextUtils.isEmpty(ShellSDK.getInstance().getCurrentAda())) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", ShellSDK.getInstance().getCurrentUUID());
            jsonObject.put("app", "android pad");
            if (TextUtils.isEmpty(ShellSDK.getInstance().getCurrentAda())) {
                return "";
            }
            jsonObject.put("ada", ShellSDK.getInstance().getCurrentAda());
            //日历业务
            jsonObject.put("businessType", "schedule");
            // The incremental position comes from sysUpdateTime, the last sync time kept in shared
            // preferences, not from updateTime.
            jsonObject.put("updateTime", "");
            Log.d(TAG, "syncSchedule sysUpdateTime: " + SharePrefHelper.getSyncTime(mContext));
            jsonObject.put("sysUpdateTime", SharePrefHelper.getSyncTime(mContext));
            jsonObject.put("pageNo", pageNo);
            // Page size is fixed at 50 rows, sent as a string.
            jsonObject.put("pageRowNum", "50");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "syncSchedule requestJson: " + jsonObject.toString());

        return request(Environment.REQUEST_URL_SYNC, jsonObject.toString());
    }

    private String request(String url, String requestJSON) {
        byte[] requestData = new byte[]{};
        try {
            //压缩数据
            requestData = ZLIBUtil.compress(requestJSON.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-type", "application/json; charset=utf-8");
            httpPost.setHeader("Accept", "application/json");
            httpPost.setEntity(new ByteArrayEntity(requestData));
            /** 超时时间设置为2秒 */
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
            HttpResponse response = httpClient.execute(httpPost);

            // Only status 200 counts as success; any other status is logged and falls through to
            // "".
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // The whole body is collected in 1 KB chunks first, because decompression works on
                // the complete byte array.
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                byte[] data = baos.toByteArray();
                data = ZLIBUtil.decompress(data);

                String responseJSON = new String(data, "UTF-8");
                return responseJSON;
            } else {
                Log.e(TAG, "syncSchedule 同步请求失败");
            }
        } catch (IOException e) {
            // Only IOException is caught; other runtime exceptions reach the caller.
            Log.e(TAG, "request " + e.getMessage());
        }
        return "";
    }

    /**
     * 提交日历
     *
     * @param scheduleEntity
     * @param md5Entity
     */
    public String submitSchedule(ScheduleEntity scheduleEntity, Md5Entity md5Entity) {
        if (!NetWorkUtil.isNetWorkEnable(mContext)) {
            return "";
        }
        // scheduleEntity must be non-null; per the inline comment, suggestions (type "S") and
        // cancelled entries (opType "W") are never uploaded.
        if (TextUtils.isEmpty(ShellSDK.getInstance().getCurrentAda()) ||
                TextUtils.equals(scheduleEntity.getScheduleType(), "S") ||
                TextUtils.equals(scheduleEntity.getOpType(), "W")) {//日程建议、已注销不进行同步
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject recordJSON = new JSONObject();
        JSONObject syncMd5JSON = new JSONObject();
        try {
            jsonObject.put("uuid", ShellSDK.getInstance().getCurrentUUID());
            jsonObject.put("ada", ShellSDK.getInstance().getCurrentAda());
            jsonObject.put("app", "android pad");
            //日历业务
            jsonObject.put("businessType", "schedule");
            if (TextUtils.isEmpty(scheduleEntity.getBusinessId())) {//如果scheduleEntity中的businessId不存在，则不上传当前日历
                // Without a businessId, a request with only the header fields is still posted, its
                // result is ignored, and "" is returned.
                request(Environment.REQUEST_URL_SUBMIT, jsonObject.toString());
                return "";
            }
            // md5Entity must be non-null; the syncMd5 block carries the record's id, account,
            // checksum and op time formatted as "yyyy-MM-dd HH:mm:ss".
            syncMd5JSON.put("businessId", md5Entity.getBusinessId());
            syncMd5JSON.put("ada", md5Entity.getAda());
            syncMd5JSON.put("md5", md5Entity.getMd5());
            syncMd5JSON.put("businessType", "schedule");

            syncMd5JSON.put("opTime", DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", md5Entity.getOpTime()));
            recordJSON.put("syncMd5", syncMd5JSON);
            // toScheduleJson must return valid JSON object text, or the JSONException below turns
            // the call into "".
            JSONObject scheduleJSON = new JSONObject(scheduleManager.toScheduleJson(scheduleEntity));
            recordJSON.put("businessRecord", scheduleJSON);
            jsonObject.put("record", recordJSON);
            Log.d(TAG, "submitSchedule submitJsonStr: " + jsonObject.toString());
            String result = request(Environment.REQUEST_URL_SUBMIT, jsonObject.toString());
            Log.d(TAG, "submitSchedule result: " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                // org.json coerces the value to text, e.g. {"success":true} returns "true"; a
                // missing key throws JSONException and ends in "".
                return resultJson.getString("success");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
