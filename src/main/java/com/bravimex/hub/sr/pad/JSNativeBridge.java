/*
 * Lets JavaScript in a Cordova web view ask the app to take a photo, pick media from the gallery,
 * or open a PDF URL, and sends picked files back to the page. A JSON request enters through
 * JSRequestNative, and dealWithRequest routes it by action. Both pickers start with request code
 * 909, so the hosting activity must forward onActivityResult here. That method Base64-encodes the
 * chosen files through genenalResp and calls the page function named in the stored callback
 * through native2JS.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSNativeBridge {
    private CordovaWebView webView;
    private Activity mActivity;
    public static final String CAMERA_ACTION = "CAMERA";
    public static final String MULTI_CHOOSE_ACTION = "MULTI_CHOOSE";
    public static final String PDF_PREVIEW_ACTION = "PDF_PREVIEW";
    /**
     * Holds the callback name from the latest request, which onActivityResult reads later, so a
     * newer request replaces the target of a pending result.
     */
    private String callback;

    public JSNativeBridge(CordovaWebView webView, Activity mActivity) {
        this.webView = webView;
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void JSRequestNative(String ability) {
        // Expects JSON text such as {"action":"CAMERA","callback":"onPhoto","parameter":{...}}. A
        // missing action or callback becomes an empty string. Any parse or dispatch exception is
        // printed and dropped, so the page gets no reply.
        try {
            JSONObject entity = new JSONObject(ability);
            JSONObject parameter = entity.optJSONObject("parameter");
            String action = entity.optString("action");
            // Kept in the field as well as passed on, because the picker result arrives later in
            // onActivityResult without it.
            callback = entity.optString("callback");
            dealWithRequest(action, callback, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown actions have no effect. Only PDF_PREVIEW reads parameter, and it sends no reply to
     * JS.
     */
    public void dealWithRequest(String action, String callback, JSONObject parameter) {
        if (CAMERA_ACTION.equals(action)) {
            fileChooseByCamera(callback);
        } else if (MULTI_CHOOSE_ACTION.equals(action)) {
            multipleFileChooseAndCamera(callback);
        } else if (PDF_PREVIEW_ACTION.equals(action)) {
            String path = parameter.optString("url", "");
            // An absent or empty url ends the request silently.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Hands the URL to whichever installed app handles ACTION_VIEW for it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(path));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Opens the camera for a single image, and the result comes back under request code 909.
     */
    public void fileChooseByCamera(String callback) {
        // 单独拍照
        PictureSelector.create(mActivity)
                .openCamera(PictureMimeType.ofImage())// 单独拍照还是录像 默认拍照 PictureMimeType.ofImage()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".JPEG")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .cropCompressQuality(90)// 裁剪压缩质量 默认90
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .forResult(909);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both OK and cancelled results are reported, so the page is answered either way; an empty
        // or null selection yields the code 500 response from genenalResp.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // Shared by the camera and gallery pickers, so this one branch serves both.
                case 909:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    JSONObject resbondDataObj = genenalResp(selectList);
                    native2JS(callback, resbondDataObj);
                    break;
            }
        }
    }

    /**
     * Shows a gallery of all media types with a camera button, allowing up to two picked items.
     */
    public void multipleFileChooseAndCamera(String callback) {
        // 进入相册 以下是例子：不需要的api可以不写
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isCamera(true)// 是否显示拍照按钮
                .maxSelectNum(2)// 最大图片选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .forResult(909);
    }


    /**
     * Builds a javascript: URL that calls the named function with the JSON object as its argument,
     * e.g. callback onPhoto gives javascript:onPhoto({"code":200,"data":[...]}). The call is
     * posted to the UI thread, where WebView calls belong, and its return value is only logged.
     */
    public void native2JS(final String jsMethodName, final JSONObject body) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String javascript = "javascript:" + jsMethodName + "(" + body + ")";
                    if (webView != null) {
                        webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.i("request JS result = ", value);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns {code:200,data:[...]} for a non-empty list, with one NO_WRAP Base64 string per file
     * that still exists, so missing files are skipped and data can be empty. A null or empty list
     * gives {code:500,msg:"get data failed"}.
     */
    public JSONObject genenalResp(List<LocalMedia> list) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            if (list != null && list.size() != 0) {
                for (LocalMedia media : list) {
                    String path = media.getPath();
                    File f = new File(path);
                    if (f.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(f);
                        // Reads the whole file into one buffer sized from available().
                        byte[] buffer = new byte[fileInputStream.available()];
                        fileInputStream.read(buffer);
                        fileInputStream.close();
                        array.put(Base64.encodeToString(buffer, Base64.NO_WRAP));
                    }
                }
                json.put("code", 200);
                json.put("data", array);
            } else {
                json.put("code", 500);
                json.put("msg", "get data failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while reading any file discards the collected array, since data is never
            // added, and reports 500.
            try {
                json.put("code", 500);
                json.put("msg", "get data failed");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return json;
    }
}
