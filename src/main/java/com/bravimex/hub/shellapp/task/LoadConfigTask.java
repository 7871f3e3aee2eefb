/*
 * Loads the remote configuration on a background thread, passes each config entry to the
 * configuration manager by its item name, and saves the widget status list into shared
 * preferences. A progress message is published before the remote call is made. API errors come
 * back as a Result holding an ApiError. Any other failure clears the stored widget status and
 * returns a Result with no error.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.configuration.ConfigurationManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadConfigTask extends AsyncTask<Void, LoadConfigTask.ProgressStatus, LoadConfigTask.Result> {

    @Override
    protected Result doInBackground(Void... params) {
        ConfigurationManager configurationManager = ComponentEngine.getInstance().getComponent(
                ConfigurationManager.class);

        // publishProgress delivers this status to onProgressUpdate on the main thread before the
        // request starts.
        publishProgress(new ProgressStatus("正在从远程加载配置"));
        SharePrefUtil pref = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
        try {
            Map<String, Object> configuration = configurationManager.getConfugurations();
            // Each entry's 'item' value chooses how the manager processes that entry. A missing or
            // wrongly typed configs list throws, and the generic catch below handles it.
            List<Map<String, String>> configs = (List<Map<String, String>>) configuration.get("configs");
            for (Map<String, String> config : configs) {
                configurationManager.process(config.get("item"), config);
            }
            // The stored value is the list's toString: a list of a and b is saved as '[a, b]', a
            // null list as '[]', and an absent key as an empty string.
            if (configuration.containsKey("widget_status")) {
                List<String> status = (List<String>) configuration.get("widget_status");
                pref.saveStringValue("widget_status", status == null ? new ArrayList<String>().toString() : status.toString());
            } else {
                pref.saveStringValue("widget_status", "");
            }

        } catch (ApiException e) {
            e.printStackTrace();
            // On an API error the saved widget status is left as it was, and the message is
            // prefixed with a fixed failure text.
            String message = String.format("从远程加载配置失败: %s", e.getMessage());
            return new Result(new ApiError(e.getCode(), message));
        } catch (Exception e) {
            e.printStackTrace();
            // Any other error resets widget status to empty and still returns a null error, so the
            // result looks the same as a success.
            pref.saveStringValue("widget_status", "");
            return new Result(null);
        }

        return new Result(null);
    }

    public static final class Result implements Serializable {

        public Result(ApiError error) {
            this.error = error;
        }

        private ApiError error;

        public ApiError getError() {
            return error;
        }

    }

    public static final class ProgressStatus implements Serializable {

        public ProgressStatus(String message) {
            this.message = message;
        }

        private String message;

        public String getMessage() {
            return message;
        }

    }

}
