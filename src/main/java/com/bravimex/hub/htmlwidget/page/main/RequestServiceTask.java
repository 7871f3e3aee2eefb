/*
 * Runs one service call for the web widget off the main thread. The constructor keeps the service
 * name and parameters, and doInBackground passes them to ApiEngine.requestService. When an
 * ApiException is thrown, the result is a new map holding only its message under "errm".
 */
package com.bravimex.hub.htmlwidget.page.main;

import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务数据接口AsyncTask
 */
public class RequestServiceTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private String service;
    private Map<String,Object> params;

    public RequestServiceTask(String service, Map<String,Object> params) {
        this.service = service;
        this.params = params;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {

        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        Map<String, Object> result = null;
        try {
            // this.params refers to the field, since the varargs argument with the same name hides
            // it.
            result = apiEngine.requestService(service, this.params);
        } catch (ApiException e) {
            // Failures come back as a normal map, so onPostExecute runs in both cases.
            result = new HashMap<>();
            result.put("errm", e.getMessage());
        }
        return result;
    }
}
