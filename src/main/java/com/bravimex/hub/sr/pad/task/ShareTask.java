/*
 * Fetches share links on a background thread via the ShareLinkManager component and wraps the
 * outcome in a ShareTaskResult holding either an ApiError or the returned map.
 */
package com.bravimex.hub.sr.pad.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.sr.pad.manager.ShareLinkManager;

import java.util.Map;

public class ShareTask extends AsyncTask<Void, Void, ShareTask.ShareTaskResult>{
	Context context;
	
	public ShareTask(Context context) {
		this.context = context;
	}

	@Override
	protected ShareTaskResult doInBackground(Void... params) {
		
		ApiError error = null;
		ShareLinkManager shareLinks = ComponentEngine.getInstance().
				getComponent(ShareLinkManager.class);
		Map<String, Object> result = null;  
		try {
			result = shareLinks.getShareLink();
		} catch (ApiException e) {
			// On ApiException the code and message are kept in an ApiError and result stays null;
			// other exceptions propagate.
			error = new ApiError(e.getCode(), e.getMessage());
		}
		return new ShareTaskResult(error, result);
	}
	
	/**
	 * Callers should check getError before using getResult, since a failed request leaves the map
	 * null.
	 */
	public static class ShareTaskResult {
		private ApiError error;

		private Map<String, Object> result;

		public ShareTaskResult(ApiError error, Map<String, Object> result) {
			this.error = error;
			this.result = result;
		}

		public ApiError getError() {
			return error;
		}

		/**
		 * Returns the result map; null when the request failed.
		 */
		public Map<String, Object> getResult() {
			return result;
		}
	}

}
