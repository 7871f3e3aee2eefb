/*
 * Connects two actions called from JavaScript to native code: leaving through the shared
 * ActivityManager, and handling an opened message. Both answer the page by calling native2JS with
 * the callback name the caller passed in. JSMsgOpened parses the JSON argument and adjusts or acts
 * on it by type. It then hands the result to the host's listener and returns a JSON result code.
 */
package com.bravimex.message.center.plugins;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.DataResult;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.manager.ActivityManager;
import com.bravimex.message.center.manager.GsonManager;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.service.WebViewInterface;

public class JSNavigationPlugin extends SingleInstanceComponent {

    private Context context;
    private ActivityManager activityManager;

    public JSNavigationPlugin(final Context activity) {
        context = activity;
        // The manager is fetched once from the SingleInstanceEngine registry and kept for
        // JSgoHome.
        activityManager = SingleInstanceEngine.getInstance().getComponent(ActivityManager.class);
    }


    //goHome
    public void JSgoHome(final String callbackName) {

        activityManager.exit();
        // The callback runs after exit() and always sends the fixed string "success".
        WebViewInterface.getInstance().native2JS(callbackName, "success");
    }

    //msgOpened
    public void JSMsgOpened(final String param, final String callbackName) {
        // The listener is null when the host registered none, so it is checked before use.
        MessageHandlerListener listener = MessageService.getInstance().getHandlerListener();
        MSOperationEntity data = GsonManager.instant().getGson().fromJson(param, MSOperationEntity.class);
        final String msgCenter = "消息中心";
        DataResult result = new DataResult<String>();
        if (data != null) {
            if (data.type == 1) {
                // For type 1, a non-empty navTitle is kept; otherwise the default title is set
                // before the listener sees the entity.
                data.navTitle = !TextUtils.isEmpty(data.navTitle) ? data.navTitle : msgCenter;
            } else if (data.type == 3 && !TextUtils.isEmpty(data.url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            //交给宿主注册的监听处理
            if (listener != null) {
                listener.onMessageDetailClick(MessageService.getInstance().getContext(), data);
            }
            result.setCode(200);
        }else {
            // This code is used when fromJson returned null, for example on empty input; the
            // listener is skipped.
            result.setCode(506);
        }
        // Only the code is set on the result, so the page gets JSON with no data value.
        WebViewInterface.getInstance().native2JS(callbackName, GsonManager.instant().getGson().toJson(result));

    }


}
