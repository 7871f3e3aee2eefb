/*
 * Fetches one widget's status by its identifier on a background thread.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class CheckWidgetStatusTask extends AsyncTask<String, Void, String> {


    @Override
    protected String doInBackground(String... params) {

        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);

        // The identifier must be the first argument. On ApiException the stack trace is printed
        // and an empty string is returned instead of a status.
        String identifier = params[0];
        String status = "";
        try {
            status = widgetManager.checkWidgetStatus(identifier);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return status;
    }


}
