/*
 * Uploads all locally stored CRM data on a background thread through the shared SyncCrmDataManager
 * singleton and returns the server reply string. When no older data exists, or the upload throws,
 * it returns a JSON string from getResult instead, with success false and a code from the two
 * constants.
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

public class CRMSyncTask extends AsyncTask<Void, Void, String> {
	/**
	 * Error codes found under the resultCode key: 10000 when the upload throws, 10001 when there
	 * was nothing to upload.
	 */
	public static final int COMMIT_ERROR_CODE = 10000;
	public static final int COMMIT_ERROR_NON_DATA_CODE = 10001;

	@Override
	protected String doInBackground(Void... params) {
		SyncCrmDataManager syncCrmDataManager = SyncCrmDataManager.getInstance();
		try {
			if (syncCrmDataManager.isHasOlderCrmData()) {
				return syncCrmDataManager.syncCrmData(Environment.REQUEST_URL_CRM_COMMIT_ALL, syncCrmDataManager.getAllCommitData());
			} else {
				return getResult(false, COMMIT_ERROR_NON_DATA_CODE, "本地暂无旧顾客管理数据");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return getResult(false, COMMIT_ERROR_CODE, "上传失败！");
		} catch (ApiException e) {
			e.printStackTrace();
			// ApiException gets the same code and message as the IOException case, so callers see both
			// as one outcome.
			return getResult(false, COMMIT_ERROR_CODE, "上传失败！");
		}
	}

	/**
	 * 组装返回结果
	 */
	private String getResult(boolean result, int resultCode, String resultMsg) {
		// Yields an object with resultCode, success and resultMsg keys, e.g. resultCode 10001 and
		// success false for the no-data case; if building it fails, an empty string is returned.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("resultCode", resultCode);
			jsonObject.put("success", result);
			jsonObject.put("resultMsg", resultMsg);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
