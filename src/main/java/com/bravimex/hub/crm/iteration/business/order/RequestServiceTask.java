/*
 * Runs one named service call through ApiEngine on AsyncTask's background thread and hands the
 * result map to onPostExecute. A thrown exception becomes a map whose only entry is "errm" (its
 * message, which may be null), the key callers check for failure. The loading dialog is also
 * closed in that case.
 */
package com.bravimex.hub.crm.iteration.business.order;

import android.os.AsyncTask;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;

import java.util.HashMap;
import java.util.Map;

public class RequestServiceTask extends AsyncTask<Void, Void, Map<String, Object>>{
	private String service;
	private Map<String, Object> params;
	
	public RequestServiceTask(String service, Map<String, Object> params){
		this.service = service;
		this.params = params;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		Map<String, Object> result = null;
		try{
			result = ComponentEngine.getInstance().getComponent(ApiEngine.class).requestService(service, this.params);
		} catch (Exception e) {
			result = new HashMap<String, Object>();
			result.put("errm", e.getMessage());

			DialogManager.dismissLoadingDialog();
		}
		return result;
	}
}
