/*
 * Cordova plugin that exposes one JavaScript action, which starts an authorization flow. execute
 * reads a JSON string from the first argument, takes authMessage from it, and passes that message
 * with the current activity to ALiManager. The callback's result JSON goes back to JavaScript as
 * success, while an empty argument or an unknown action yields an error.
 */
package org.apache.cordova.auth;

import android.text.TextUtils;

import com.bravimex.hub.sr.pad.ali.ALiManager;
import com.bravimex.hub.sr.pad.ali.AuthCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPlugin extends CordovaPlugin {
    protected static final String ALI_AUTH_ACTION = "aliAuth";
    protected static final String WECHAT_AUTH_ACTION = "wechatAuth";

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (ALI_AUTH_ACTION.equals(action)) {
            // getString throws JSONException when args has no element 0, and that exception
            // propagates out of execute.
            String params = args.getString(0);
            if (!TextUtils.isEmpty(params)) {
                JSONObject object = new JSONObject(params);
                String authMessage = object.optString("authMessage");
                if (!TextUtils.isEmpty(authMessage)) {
                    // callbackContext is final so that the asynchronous callback can deliver its
                    // result after execute has returned.
                    ALiManager.getInstance().auth(cordova.getActivity(), authMessage, new AuthCallback() {
                        @Override
                        public void onAuthComplete(String resultJson) {
                            callbackContext.success(resultJson);
                        }

                    });
                }
            } else {
                callbackContext.error("parameter exception");
            }


        } else {
            callbackContext.error("no such function ,please check !");
        }
        // Returns true for every action, unknown ones included, so every outcome reaches
        // JavaScript only through callbackContext.
        return true;

    }
}
