/*
 * Runs one named service call with the given params through the ApiEngine component on an
 * AsyncTask background thread. An ApiException does not escape; instead the result becomes a new
 * map whose single key errm holds the exception message, so a map is returned either way.
 */
package com.bravimex.hub.sr.pad;

import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;

public class RequestServiceTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private String service;
    private Map<String, Object> params;

    public RequestServiceTask(String service, Map<String, Object> params) {
        this.service = service;
        this.params = params;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... voids) {
        Map<String, Object> response;
        try {
            response = ComponentEngine.getInstance().getComponent(ApiEngine.class).requestService(service, params);
        } catch (ApiException e) {
            response = new HashMap<>();
            response.put("errm", e.getMessage());
        }
        return response;
    }

}
