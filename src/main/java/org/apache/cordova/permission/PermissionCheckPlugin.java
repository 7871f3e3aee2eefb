/*
 * Answers the Cordova "authorization" action by checking camera and storage permissions, then
 * replying through the stored callback with a JSON string of the form {"result":"Y"} or
 * {"result":"N"}. execute parses the request into the type and showMessage fields, and
 * checkPermission then decides the reply. When showMessage is "Y" and a needed permission is
 * missing, a dialog is shown and the reply is sent only when its button is clicked. Every call
 * overwrites the shared fields, so a later call replaces the callback that an open dialog will
 * answer.
 */
package org.apache.cordova.permission;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermissionCheck;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionCheckPlugin extends CordovaPlugin {

    private boolean hasPermission = false;
    private CallbackContext callbackContext;
    private PermissionCheck permissionCheck;
    private Dialog dialog;
    private String type;
    private String showMessage;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before parsing so that callBack and the dialog listener reply to this call.
        this.callbackContext = callbackContext;
        try {
            permissionCheck = PermissionCheck.getInstance();
            if ("authorization".equals(action)) {
                // The first argument is itself a JSON string, e.g.
                // {"type":"album","showMessage":"Y"}; a missing key throws JSONException, which
                // the catch below handles.
                String arg = args.getString(0);
                JSONObject json = new JSONObject(arg);
                type = json.getString("type");
                showMessage = json.getString("showMessage");
                checkPermission();
                return true;
            }
            // Returning false tells Cordova the action is unknown.
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse error the method falls through to return true, so Cordova treats the
            // action as handled.
            callbackContext.error("Illegal Argument Exception");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
            callbackContext.sendPluginResult(pluginResult);
        }
        return true;
    }

    private void checkPermission() throws JSONException {

        if ("camera".equals(type)) {
            boolean cameraPermission = permissionCheck.checkPermission(cordova.getActivity(), Manifest.permission.CAMERA);
            boolean storagePermission = permissionCheck.checkPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasPermission = cameraPermission && storagePermission;
            if ("Y".equals(showMessage) && !hasPermission) {
                // Only one dialog is shown, and camera takes priority when both permissions are
                // missing.
                if (!cameraPermission) {
                    showDialog("摄像头");
                } else if (!storagePermission) {
                    showDialog("存储");
                }
            } else {
                // Reached when messages are off or both permissions are granted. For example, with
                // showMessage "N", camera granted and storage denied, the reply is {"result":"N"}.
                if (!permissionCheck.hasCameraPermission()) {
                    hasPermission = false;
                    if ("Y".equals(showMessage)) {
                        showDialog("摄像头");
                    } else {
                        callBack(hasPermission);
                    }
                } else {
                    callBack(hasPermission);
                }
            }
        } else if ("album".equals(type)) {
            hasPermission = permissionCheck.checkPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When messages are on and the permission is missing, the reply waits for the dialog
            // button.
            if ("Y".equals(showMessage) && !hasPermission) {
                showDialog("存储");
            } else {
                callBack(hasPermission);
            }
        }
    }

    private void showDialog(String value) {
        // The listener reads the hasPermission field when the button is clicked, not when the
        // dialog is created.
        dialog = DialogManager.getInstance().showPermissionUnavailableDialog(cordova.getActivity(), value, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    callBack(hasPermission);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    private void callBack(boolean hasPermission) throws JSONException {
        // Maps the boolean to "Y" or "N". For example, true is sent as {"result":"Y"}.
        String permission = hasPermission ? "Y" : "N";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", permission);
        callbackContext.success(jsonObject.toString());
    }
}
