/*
 * Sends one feedback form to FeedBackManager off the main thread and reports the outcome as a
 * FeedBackTaskResult. The result's error is null on success. Callers override onPostExecute to
 * read the result on the main thread.
 */
package com.bravimex.mcommerce.page.setting.component;

import android.os.AsyncTask;

import com.bravimex.hub.shellapp.manager.FeedBackManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

public class FeedBackTask extends AsyncTask<Void, Void, FeedBackTask.FeedBackTaskResult> {

	String ada;
	String name;
	String email;
	String phone;
	String content;
	
	public FeedBackTask(String ada,String name,String email,String phone,String content){
		this.ada = ada;
		this.name = name;
		this.email = email;
		this.phone = phone;
		this.content = content;
	}
	
    @Override
    protected FeedBackTaskResult doInBackground(Void...params) {
        FeedBackManager manager = ComponentEngine.getInstance().getComponent(FeedBackManager.class);
        try {
        	// The manager takes name before ada, the reverse of this constructor's argument order.
        	manager.feedBack(name, ada, email, phone, content);
            return new FeedBackTaskResult(null);
        } catch (ApiException e) {
            // An ApiException becomes an ApiError carrying its code and message instead of
            // propagating; no other exception type is caught here.
            ApiError error = new ApiError(e.getCode(), e.getMessage());
            return new FeedBackTaskResult(error);
        }
    }
    
    public static class FeedBackTaskResult{
    	private ApiError error;

		public FeedBackTaskResult(ApiError error) {
			super();
			this.error = error;
		}

		public ApiError getError() {
			return error;
		}
    }
}
