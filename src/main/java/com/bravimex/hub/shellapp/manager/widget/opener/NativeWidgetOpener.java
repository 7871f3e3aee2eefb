/*
 * Opens a widget by firing an Android intent whose action is looked up by widget identifier in a
 * JSON mapping read from the app's assets when the opener is built. Four online-shop identifiers
 * get an intent carrying a URL with the logged-in user's details appended, plus the widget name.
 * Any other mapped widget gets only its identifier. The mapping is loaded once in the constructor
 * and afterwards only read by open, so the asset file must be present before the first instance is
 * created.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NativeWidgetOpener extends BaseComponent implements OpenerProtocol {

    public static final String SETTING_FILENAME = "shellapp.widget_native_action_mapping.json";
    /**
     * Maps widget identifier to intent action string, as parsed from the asset file; it is left
     * unset if reading or parsing fails.
     */
    private Map<String, String> actionMapping;

    /**
     * Reads the mapping through the SDK's current context. I/O and parse failures are both caught
     * and logged, so construction does not throw on them.
     */
    public NativeWidgetOpener() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        try {
            AssetManager am = context.getAssets();
            InputStream assetsFile = am.open(SETTING_FILENAME);
            actionMapping = new JsonMapper().readValue(assetsFile, HashMap.class);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Open processor settings file error: %s", e.getMessage()));
        } catch (Exception e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Create configuration processor error: %s", e.getMessage()));
        }
    }

    @Override
    public void open(Activity context, Widget widget) {
        // Only widgets with an entry in the mapping are opened, and the mapping decides nothing
        // but the intent action.
        String activityAction = actionMapping.get(widget.getIdentifier());
        if (activityAction != null) {
            String identifier=widget.getIdentifier();
            String url=initUrl(identifier,widget.getUrl());
            Log.i("NativeWidgetOpener", url);
            // Online shop widgets open a web page with the login parameters appended
            if("AtHome" .equals(identifier)||"BathBody" .equals(identifier)||"Nutrilite" .equals(identifier)||"Beauty" .equals(identifier)) {

                Intent intent = new Intent(actionMapping.get(widget.getIdentifier()));
                intent.putExtra("url", url);
                intent.putExtra("name", widget.getName());
                // This extra carries a fixed value instead of the widget's own identifier, so all
                // four shop widgets send the same value.
                intent.putExtra("identifier", "onlineShop");
                context.startActivity(intent);
         
            }else {
                Intent intent = new Intent(actionMapping.get(widget.getIdentifier()));
                // Other native widgets send their identifier under a different extra key than the
                // one the shop branch uses.
                intent.putExtra("para", widget.getIdentifier());
                context.startActivity(intent);

            }
        } else {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP",
                    String.format("Widget action not found: %s (%s)",
                            widget.getName(),
                            widget.getIdentifier()));

        }
    }

    /**
     * Appends the user parameters with a leading '&', so the given URL is expected to already
     * contain a query part. For example, base 'shop?x=1' with ada 5 gives
     * 'shop?x=1&ada=5&adaName=...&time=...&token=...'. Only the full name is URL-encoded.
     */
    private String initUrl(String identifier, String unInteUrl) {
        StringBuffer sb = new StringBuffer();
        User loginUser = ShellSDK.getInstance().getCurrentLoginUser();

        if (null != loginUser) {
            sb.append(unInteUrl);
            sb.append("&ada=" + loginUser.getAda());
            sb.append("&adaName=" + toURLEncoded(loginUser.getFullName()));
            sb.append("&time=" + loginUser.getLoginTime());
            sb.append("&token=" + loginUser.getApphubToken());

        }

        return sb.toString();
    }

    /**
     * String 转 new String UTF-8 *
     */
    public static String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            Log.d("toURLEncoded error: == ", String.valueOf(text));
            return "";
        }

        try {
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("", "toURLEncoded error:" + text, e);
        }

        return "";
    }

    @Override
    public String getName() {
        return "native";
    }


}
