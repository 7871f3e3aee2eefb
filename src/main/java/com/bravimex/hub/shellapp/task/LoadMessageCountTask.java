/*
 * Fetches the message count on a background thread and returns it as a string in a Result. When
 * anything fails, it returns '0' together with an ApiError.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.PersonInfoManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.Serializable;
import java.util.Map;

public class LoadMessageCountTask extends AsyncTask<Void, Void, LoadMessageCountTask.Result> {

    @Override
    protected Result doInBackground(Void... params) {
        PersonInfoManager personInfoManager = ComponentEngine.getInstance().getComponent(
                PersonInfoManager.class);

        try {
            // The fetch is called with an empty string. The count is taken from the map's 'amount'
            // entry through toString, so a number 3 becomes '3'.
            Map custom = personInfoManager.fetchMessageCount("");

            Result r = new Result(null,  custom.get("amount").toString());
            return r;
        } catch (ApiException e) {
            ApiError error = new ApiError(e.getCode(), e.getMessage());
            Result r = new Result(error, "0");
            return r;
        } catch(Exception e) {
            // Non-API failures, such as a reply without 'amount', are reported with code 999.
            ApiError error = new ApiError("999", e.getMessage());
            Result r = new Result(error, "0");
            return r;
        }

    }

    /**
     * On every path shown the count is non-null: either the fetched value or '0'.
     */
    public static final class Result implements Serializable {

        private String count;

        private ApiError error;

        public Result(ApiError error, String count) {
            this.error = error;
            this.count = count;
        }

        public String getCount() {
            return count;
        }

        public ApiError getError() {
            return error;
        }

    }

}
