/*
 * Uploads all pending CRM data on a background thread without first checking that older data
 * exists, returning the server reply or, if the upload throws, a JSON string holding only
 * resultCode 1.
 */
package com.bravimex.hub.crm.pad.sync.task;

import android.os.AsyncTask;

import com.bravimex.hub.crm.pad.sync.SyncCrmDataManager;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交数据异步任务
 *
 */
public class CommitCrmDataTask extends AsyncTask<Void, Void, String> {


    @Override
    protected String doInBackground(Void... params) {
        SyncCrmDataManager syncCrmDataManager = SyncCrmDataManager.getInstance();
        // Fetched outside the try, so only exceptions from the upload call itself become the
        // failure result.
        String allCommitData = syncCrmDataManager.getAllCommitData();
        String result = null;
        try {
            result = syncCrmDataManager.syncCrmData(Environment.REQUEST_URL_CRM_COMMIT_ALL,
                    allCommitData);
        } catch (IOException e) {
            e.printStackTrace();
            result = doFailed();
        } catch (ApiException e) {
            e.printStackTrace();
            result = doFailed();
        }
        return result;
    }

    /**
     * Unlike the result built in CRMSyncTask, this carries no success or message key; should the
     * put fail, an empty object "{}" is returned.
     */
    private String doFailed() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
