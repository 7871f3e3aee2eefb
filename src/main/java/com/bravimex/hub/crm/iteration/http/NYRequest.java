/*
 * Static helpers that build an OkHttp request, enqueue it with the caller's Callback and return
 * the Call, so the caller keeps a handle on the request. Each method builds its own OkHttpClient
 * from the shared connectTimeout and readTimeout fields. It then fills headers through
 * NYRequestParamsUtil.setHead and form fields through setParam. Upload wraps its multipart body
 * with NYProgressHelper so a request listener can follow the upload, while the first download
 * attaches a response listener to the client instead. The savePath download also runs a clone of
 * the call on the calling thread, writes the body to disk and reports percentages through
 * NYProgressListener.
 */
package com.bravimex.hub.crm.iteration.http;

import android.util.Log;

import com.bravimex.hub.crm.iteration.http.progress.NYProgressHelper;
import com.bravimex.hub.crm.iteration.http.progress.NYProgressRequestBody;
import com.bravimex.hub.crm.iteration.http.progress.NYUIProgressRequestListener;
import com.bravimex.hub.crm.iteration.http.progress.NYUIProgressResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class NYRequest {

    /**
     * Connection timeout in seconds, read by every method at the moment it builds its client, so a
     * change only affects calls made afterwards.
     */
    public static int connectTimeout = 30;//连接超时
    /**
     * Read timeout in seconds, applied by get and the three post methods; upload and both download
     * methods leave OkHttp's default read timeout in place.
     */
    public static int readTimeout = 30;//读时超时

    /**
     * Get请求
     *
     * @param url
     * @param headMap
     * @param callback
     */
    public static Call get(String url, HashMap<String, String> headMap, Callback callback) {
        // Each call builds its own client, so the timeouts are read now and no client is reused
        // across requests made here.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        // enqueue runs the request on OkHttp's dispatcher threads, so the callback fires off the
        // calling thread, which on Android is not the UI thread.
        call.enqueue(callback);
        return call;
    }

    /**
     * Post请求提交二进制流
     */
    public static Call post(String url, InputStream is, HashMap<String, String> headMap, Callback callback) {
        // The body streams the caller's InputStream into the request sink when OkHttp writes it,
        // after this method has returned, so the stream must stay readable until then.
        // contentLength is not overridden, so the length is unknown (-1) and OkHttp sends the body
        // chunked.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/x-markdown; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // writeAll reads the source to end of stream; closing the InputStream stays with
                // the caller.
                sink.writeAll(Okio.source(is));
            }
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = requestBuilder.post(body).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }


    /**
     * Post请求键值对请求体
     *
     * @param url
     * @param paramsMap
     * @param headMap
     * @param callback
     */
    public static Call post(String url, HashMap<String, Object> paramsMap, HashMap<String, String> headMap, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        // FormBody sends the fields url-encoded; even with no fields the request is still a POST
        // with an empty form body.
        FormBody.Builder formBody = new FormBody.Builder();
        NYRequestParamsUtil.setParam(formBody, paramsMap);
        FormBody body = formBody.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = requestBuilder.post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }


    /**
     * 创建一个call用来列队上传
     *
     * @param url
     * @param content
     * @param headMap
     * @param callback
     * @param listener
     * @return
     */
    public static Call post(String url, String content, HashMap<String, String> headMap, Callback callback, NYUIProgressRequestListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        // The whole string becomes the body, encoded as UTF-8 because the media type names no
        // charset.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), content);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = requestBuilder.post(fileBody).build();
        Call call = client.newCall(request);
        call.enqueue(callback);

        return call;

    }

    /**
     * 上传文件
     *
     * @param httpUrl
     * @param params
     * @param headMap
     * @param fileParamName
     * @param fileUrl
     * @param callback
     * @param listener
     */
    public static Call upload(String httpUrl, HashMap<String, Object> params, HashMap<String, String> headMap, String fileParamName, String fileUrl, Callback callback, NYUIProgressRequestListener listener) {
        // Only the connect timeout is set here, so waiting for the upload response falls under
        // OkHttp's default read timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .build();
        File file = new File(fileUrl);
        // The file is read when the body is written on the dispatcher thread, not now, so a path
        // that cannot be read shows up through the callback's failure path rather than as an
        // exception here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The file part comes first in the form, under fileParamName, with the file's own name
        // sent as its filename.
        builder.setType(MultipartBody.FORM).addFormDataPart(fileParamName, file.getName(), fileBody);
        if (params != null) {
            StringBuffer sb= new StringBuffer();
            for (Map.Entry entry : params.entrySet()) {
                // Values become text by string concatenation, so a null value is sent as the text
                // null.
                builder.addFormDataPart((String) entry.getKey(), entry.getValue() + "");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            // Drops the trailing ampersand: params {a=1, b=2} log as request: a=1&b=2 in HashMap
            // order. An empty map logs request: followed by nothing.
            Log.i("params","request: " + (sb.length()>0?sb.substring(0,sb.length()-1):""));

        }

        // The built multipart body is handed to NYProgressHelper with the listener, and the
        // returned wrapper, not the raw body, is what gets posted.
        NYProgressRequestBody requestBody = NYProgressHelper.addProgressRequestListener(builder.build(), listener);

        Request.Builder requestBuilder = new Request.Builder();
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = requestBuilder
                .url(httpUrl)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 结果进度显示下载
     *
     * @param url
     * @param paramsMap
     */
    public static Call download(String url, HashMap<String, Object> paramsMap, HashMap<String, String> headMap, String methodType, Callback callback, NYUIProgressResponseListener listener) {
        //处理进度
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .build();
        // Progress is attached to the client rather than the request, which is why the helper
        // takes the client and returns the one used below.
        client = NYProgressHelper.addProgressResponseListener(client, listener);
        //处理参数
        FormBody.Builder formBody = new FormBody.Builder();
        NYRequestParamsUtil.setParam(formBody, paramsMap);
        // The form body is built even for GET, where it is simply never attached.
        FormBody body = formBody.build();
        //创建一个请求
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = null;
        // The method choice ignores case: post or Post send the form body, and any other value
        // such as GET sends a plain GET with the parameters dropped. methodType must be non-null.
        if (methodType.toUpperCase().equals("POST")) {
            requestBuilder.post(body);
            request = requestBuilder.build();
        } else {
            request = requestBuilder.build();
        }
        //创建call列队请求
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 下载带进度条
     *
     * @param url
     * @param params
     * @param headMap
     * @param savePath
     * @param methodType
     * @param callback
     * @param listener
     */
    public static Call download(String url, HashMap<String, Object> params, HashMap<String, String> headMap,
                                final String savePath, String methodType, Callback callback, final NYProgressListener listener) {
        // savePath needs a directory part, because its parent is dereferenced straight away.
        File file = new File(savePath);
        File parentFile = file.getParentFile();
        //如果目录不存在，创建目录
        if (!parentFile.exists()) {
            // mkdirs also creates any missing intermediate directories.
            parentFile.mkdirs();
        }
        //已存在文件删除
        if (file.exists()) {
            // Because the old file is removed first, an interrupted download leaves a partial file
            // rather than the previous copy.
            file.delete();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .build();
        //处理参数
        FormBody.Builder formBody = new FormBody.Builder();
        NYRequestParamsUtil.setParam(formBody, params);
        FormBody body = formBody.build();
        //创建一个请求
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        NYRequestParamsUtil.setHead(requestBuilder, headMap);
        Request request = null;
        // The same case-insensitive POST rule as the other download applies; other values send GET
        // without the form.
        if (methodType.toUpperCase().equals("POST")) {
            requestBuilder.post(body);
            request = requestBuilder.build();
        } else {
            request = requestBuilder.build();
        }
        //创建call列队请求
        Call call = client.newCall(request);
        // A copy of the call is run by execute below, since OkHttp rejects a call already
        // enqueued.
        call.enqueue(callback);

        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        try {
            // execute blocks the calling thread until the response arrives, so this method must
            // run off the Android main thread, where network calls are refused.
            Response response = call.clone().execute();
            is = response.body().byteStream();
            // contentLength is the declared body length, or -1 when the server does not send one.
            long total = response.body().contentLength();

            long sum = 0;
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream, and the > 0 test stops the loop there.
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
                sum += len;
                // The percentage comes from the running total. With total 2048 and two full
                // 1024-byte reads, sum goes 1024 then 2048, giving 50 then 100. sum * 100 is
                // computed in long, so large files do not overflow before the division.
                int process = (int) (sum * 100 / total);
                // Clamps the value when more bytes arrive than the declared length.
                if (process > 100)
                    process = 100;
                // The listener is called on the thread running this method, once per read.
                listener.progress(process);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is rethrown as an Error, so callers catching Exception will not see
            // it; the finally block still closes both streams first.
            throw new Error(e);
        } finally {
            // Close failures are swallowed separately, so a failure closing one stream still lets
            // the other close.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        // By the time this returns the file is fully written; the returned call is the enqueued
        // one, not the executed clone.
        return call;
    }


}
