/*
 * Sends a wifi-enable request on a background thread through the AEC wifi manager and reduces the
 * JSON reply to its result string. API and JSON failures are turned into an ApiError inside the
 * Result, so doInBackground returns a Result for both kinds of error instead of throwing.
 */
package com.bravimex.hub.shellapp.task;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.AECWifiManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AECWifiEnableTask  extends AsyncTask<Map<String, Object>, Void, AECWifiEnableTask.Result> {

	/**
	 * Passed with every request to requestWifiEnable, together with the SDK's AEC URL.
	 */
	private String encriptKey = "ENCRYPT_KEY_PLACEHOLDER";
	
	@Override
	protected Result doInBackground(Map<String, Object>... paramMaps) {
		try {
			// Only the first request map is used, so callers must pass at least one.
			Map<String, Object> reqMap = paramMaps[0];
			AECWifiManager aecWifiManager = ComponentEngine.getInstance().getComponent(AECWifiManager.class);
			String response = aecWifiManager.requestWifiEnable(ShellSDK.getInstance().getAecUrl(), reqMap, encriptKey);
			
			// A reply that is not JSON or that lacks a 'result' key raises JSONException, which
			// leads to the branch that sets error code 99998.
			JSONObject jsonObj = new JSONObject(response);
			String result = jsonObj.getString("result");
			
			Result r = new Result(null, result);
			return r;
		} catch (ApiException e) {
			ApiError error = new ApiError(e.getCode(), e.getMessage());
			Result result = new Result(error, null);
			return result;
		} catch (JSONException e) {
			ApiError error = new ApiError("99998", e.getMessage());
			Result result = new Result(error, null);
			return result;
		}
	}
	
	/**
	 * Each path out of doInBackground sets exactly one of the two fields.
	 */
	public class Result  {
		
		private ApiError apiError;
		private String result;
		
		Result(ApiError apiError, String result) {
			this.apiError = apiError;
			this.result = result;
		}

		public ApiError getApiError() {
			return apiError;
		}

		public String getResult() {
			return result;
		}
		
	}

}
