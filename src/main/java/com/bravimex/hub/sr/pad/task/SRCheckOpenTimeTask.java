/*
 * Requests the srCheckOpenTime service on an AsyncTask background thread through the ApiEngine
 * component, sending an empty parameter map. It hands back a holder with either the ApiError or
 * the response map.
 */
package com.bravimex.hub.sr.pad.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * sr起始时间
 */
public class SRCheckOpenTimeTask extends AsyncTask<Void, Void, SRCheckOpenTimeTask.SRCheckOpenTimeTaskResult> {

	private Context context;
	private static final String SERVER_NAME = "srCheckOpenTime";

	public SRCheckOpenTimeTask(Context context) {
		this.context = context;
	}

	@Override
	protected SRCheckOpenTimeTaskResult doInBackground(Void... params) {
		ApiError error = null;
		ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> results = null;

		try {
			results = apiEngine.requestService(SERVER_NAME, map);
			
		}catch (ApiException e) {
			// An ApiException becomes an ApiError with the same code and message, leaving results
			// null; other exceptions are not caught here.
			error = new ApiError(e.getCode(), e.getMessage());
		}
		return new SRCheckOpenTimeTaskResult(error, results);
	}

	/**
	 * error is non-null only when the request threw ApiException, and getResult is then null, so
	 * check getError first.
	 */
	public static class SRCheckOpenTimeTaskResult {

		private ApiError error;
		private Map<String, Object> result;

		public SRCheckOpenTimeTaskResult(ApiError error, Map<String, Object> result) {
			this.error = error;
			this.result = result;
		}

		public ApiError getError() {
			return error;
		}

		/**
		 * Returns the raw result map, which is null on failure.
		 */
		public Map<String, Object> getResult() {
			return result;
		}
	}
}
