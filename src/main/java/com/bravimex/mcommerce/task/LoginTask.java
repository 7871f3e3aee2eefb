/*
 * Runs the online password check on a background thread. It then hands control back to the login
 * screen on the main thread, which decides the outcome from state LoginBiz left behind.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.login.LoginActivity;
import com.bravimex.mcommerce.login.LoginBiz;

import javax.security.auth.login.LoginException;

/**
 * 在线登录：后台校验密码，完成后由登录页按登录标志处理结果。
 */
public class LoginTask extends AsyncTask<String, String, Object> {

	private LoginActivity mLoginActivity;

	public LoginTask(LoginActivity loginActivity) {
		mLoginActivity = loginActivity;
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			// params[0] is the password passed to execute.
			LoginBiz.getLoginBiz(mLoginActivity).loginOnline(params[0]);
		} catch (LoginException e) {
			// A LoginException is only printed, so handleAction still runs and must judge success
			// itself.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mLoginActivity.handleAction();
	}
}
