/*
 * Uploads identity photos one by one and reports the outcome to the page as a short result string.
 * Each upload builds a JSON body with the current user, the number, the kind and the image. It
 * encrypts the body with the AES component, posts the bytes, and reads a JSON answer whose success
 * field decides the result. The batch methods stop at the first failure, so later photos are not
 * sent.
 */
package com.bravimex.hub.sr.pad.biz;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.AES;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 证件照上传: 每张照片 (证件号 + Base64 图片) 以 AES 加密的 JSON 提交到 IMAGE_UPLOAD_URL,
 * 返回给页面 {success:'Y'} 或 {success:'N',errm:'..'}
 */
public class CertificateImageUploadBiz {
    private static final String TAG = "CertificateImageUpload";
    private static CertificateImageUploadBiz instance;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized CertificateImageUploadBiz getInstance() {
        if (instance == null) {
            instance = new CertificateImageUploadBiz();
        }
        return instance;
    }

    /** SR 申请: 依次上传每个证件号对应的照片 */
    public String uploadSRImage(String[] idNumbers, String[] images) {
        // The arrays are matched by index, so images must be at least as long as idNumbers. Three
        // pairs give three posts, and a failure on the second stops before the third. An empty
        // array reports success without any post.
        for (int i = 0; i < idNumbers.length; i++) {
            String error = upload(idNumbers[i], images[i], "sr");
            if (error != null) {
                return failure(error);
            }
        }
        return "{success:'Y'}";
    }

    /** 申请人及配偶 (有配偶证件号时) 的证件照 */
    public String uploadPhotoImage(String idCard, String spouseCard, String applyImgByte, String spouseImgByte) {
        String error = upload(idCard, applyImgByte, "apply");
        // The spouse photo is sent only after the applicant upload succeeded and only when a
        // spouse number is given; otherwise one post is made.
        if (error == null && !TextUtils.isEmpty(spouseCard)) {
            error = upload(spouseCard, spouseImgByte, "spouse");
        }
        return error == null ? "{success:'Y'}" : failure(error);
    }

    private String failure(String errm) {
        return "{success:'N',errm:'" + errm + "'}";
    }

    /** 返回 null 表示成功, 否则为错误信息 */
    private String upload(String idNumber, String image, String type) {
        // A missing number or image fails before any connection is opened.
        if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(image)) {
            return "证件信息不完整";
        }
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("ada", ShellSDK.getInstance().getCurrentAda());
            body.put("idNumber", idNumber);
            body.put("type", type);
            body.put("image", image);
            byte[] data = ComponentEngine.getInstance().getComponent(AES.class)
                    .encrypt(body.toString().getBytes("UTF-8"), Environment.IMAGE_UPLOAD_AES_KEY);
            conn = (HttpURLConnection) new URL(Environment.IMAGE_UPLOAD_URL).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // For status 400 and above the body is read from the error stream, so a JSON error
            // body still yields its errm.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject answer = new JSONObject(IOUtils.toString(in, "UTF-8"));
            in.close();
            // Only success equal to "Y" counts. Otherwise the server's errm is returned, or the
            // fixed upload-failed text when errm is absent.
            return "Y".equals(answer.optString("success")) ? null : answer.optString("errm", "上传失败");
        } catch (JSONException e) {
            Log.e(TAG, "bad answer", e);
            return "上传失败";
        } catch (Exception e) {
            Log.e(TAG, "upload failed", e);
            return "网络异常";
        } finally {
            // Runs on every path, including failures after the connection was opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
