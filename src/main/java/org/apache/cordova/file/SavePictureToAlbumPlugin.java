/*
 * Cordova plugin that saves a base64-encoded image into the device's public Pictures directory
 * after asking for storage permission. execute parses the JSON argument and rejects an empty
 * argument or empty base64 data with status "N" and code "403". Otherwise it moves to the UI
 * thread to request permission. If permission is granted, saveFile writes the image and reports
 * the outcome. If it is denied, the plugin reports code "2" and, when guideToSettingWhenDenied is
 * 1, shows a dialog with the caller's title and message.
 */
package org.apache.cordova.file;

import android.app.Dialog;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermissionReq;
import com.bravimex.common.lib.utils.FileUtil;
import com.iss.resp.CordovaRespResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存图片到本地相册CordovaPlugin
 */
public class SavePictureToAlbumPlugin extends CordovaPlugin {
    public static final String SAVE_PHOTO_ALBUM_ACTION = "saveImageToAlbum";
    /**
     * Set by showReminderDialog and read by that dialog's click listener. Each denial that shows a
     * dialog overwrites it.
     */
    public Dialog permissionDialog;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if(action.equals(SAVE_PHOTO_ALBUM_ACTION)){
           String params = args.getString(0);
            if(!TextUtils.isEmpty(params)){
                JSONObject object = new JSONObject(params);
                // optString returns an empty string for an absent key, so a missing field becomes
                // an empty string rather than null.
                final String fileName =object.optString("fileName");
                final String base64Data = object.optString("base64");
                final String title =object.optString("title");
                final String message =object.optString("message");
                // Only the integer 1 turns the dialog on. An absent or non-numeric value falls
                // back to optInt's default of 0.
                final boolean isShowPermissionDialog = object.optInt("guideToSettingWhenDenied") == 1;
                if (TextUtils.isEmpty(base64Data)){
                    CordovaRespResult respResult = new CordovaRespResult();
                    respResult.status = "N";
                    respResult.msg = "图片数据为null,请检查数据是否异常";
                    respResult.errorCode = "403";
                    callbackContext.error(respResult.toString());
                }else{
                    // The permission request and any dialog are posted to the UI thread. The
                    // result arrives later through callbackContext, after execute has already
                    // returned true.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PermissionReq.doRequest(cordova.getActivity(),
                                    0,
                                    true,
                                    new PermissionReq.PermissionReqCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The file is written only from the grant callback, so
                                            // nothing is saved unless permission is granted.
                                            saveFile(fileName, base64Data,callbackContext);
                                        }

                                        @Override
                                        public void onDenied() {
                                            CordovaRespResult respResult = new CordovaRespResult();
                                            respResult.status = "N";
                                            respResult.msg = "应用拒绝当前应用访问存储";
                                            respResult.errorCode = "2";
                                            // The error goes to JavaScript before the optional
                                            // dialog appears, so the caller learns of the denial
                                            // whatever the user does with the dialog.
                                            callbackContext.error(respResult.toJSONObject());
                                            if (isShowPermissionDialog){
                                                showReminderDialog(title,message);
                                            }
                                        }
                                    });
                        }
                    });
                }
            }else{
                CordovaRespResult respResult = new CordovaRespResult();
                respResult.status = "N";
                respResult.msg = "图片数据为null,请检查数据是否异常";
                respResult.errorCode = "403";
                callbackContext.error(respResult.toJSONObject());
            }
        }
        return true;
    }

    private void showReminderDialog(String title,String message) {
        // The field is assigned before show() runs, so the click listener's null check finds the
        // dialog when its button is pressed.
        permissionDialog = DialogManager.getInstance().showPermissionUnavailableDialog(
                cordova.getActivity(),
                title,
                message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionDialog != null) {
                            permissionDialog.dismiss();
                        }
                    }
                }
        );
        permissionDialog.show();
    }

    private void saveFile(final String fileName,final String base64Data,final CallbackContext callbackContext) {
        CordovaRespResult respResult = new CordovaRespResult();
        // The target is the shared public Pictures folder, and its absolute path is handed to
        // FileUtil together with the file name.
        final String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // A true result maps to status "Y" with code "200", and a false result maps to "N" with
        // "403".
        boolean isSuccess = FileUtil.getInstance().saveBase64ToAlbum(cordova.getActivity(), base64Data, fileName, absolutePath);
        if (isSuccess){
            respResult.status = "Y";
            respResult.msg = "保存成功";
            respResult.errorCode = "200";
        }else{
            respResult.status = "N";
            respResult.msg = "保存失败";
            respResult.errorCode = "403";
        }
        JSONObject respResultJsonObject = respResult.toJSONObject();
        Log.i("CordovaRespResult=",respResultJsonObject.toString());
        // The route depends on status, so a failed save reaches JavaScript's error callback with
        // the same JSON shape as a success.
        if("Y".equals(respResult.status)){
            callbackContext.success(respResultJsonObject);
        }else{
            callbackContext.error(respResultJsonObject);
        }
    }
}
