/*
 * Checks in the background whether the logged-in user should be prompted about their e-card data
 * and, if so, shows a two-button dialog. verify starts a UserDataVerifyTask. Its doInBackground
 * calls the verify URL with the user's token, and onPostExecute parses the JSON reply on the UI
 * thread, keeping the button ids in fields. Each dialog button reports its id to a second URL on a
 * new thread, and the right button first opens the returned page in a web activity.
 */
package com.bravimex.mcommerce.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravimex.hub.crm.pad.pop.CrmDialog;
import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.mcommerce.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserECardDataVerifyManager {

	/**
	 * Position codes for doReportToService: BUTTON_RIGHT sends buttonId, and any other value sends
	 * buttonIdwait.
	 */
	public static final int BUTTON_RIGHT = 0;
	public static final int BUTTON_LEFT = 1;

	public static void verify(Context context) {
		new UserDataVerifyTask(context).execute();
	}

	/**
	 * The context must be an Activity, because showDialog casts it to get the fragment manager; it
	 * is also used for colours and startActivity.
	 */
	public static class UserDataVerifyTask extends AsyncTask<Void, Void, String> {

		private Context context;
		/**
		 * Filled by dealWithData and read later by doReportToService, so a report always follows a
		 * successful parse.
		 */
		private String buttonId;
		private String buttonIdwait;
		private String redirectUrl;

		public UserDataVerifyTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread and sends the current login user's apphub token with the
			// fixed device value "pad".
			User loginUser = ShellSDK.getInstance().getCurrentLoginUser();
			UserManager userManager = ComponentEngine.getInstance().getComponent(
					UserManager.class);
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", loginUser.getApphubToken());
			map.put("device", "pad");
			return userManager.verifyUserECardData("GET",
					Environment.USER_DATA_VERIFY_URL, map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply is ignored and no dialog is shown.
			if (!TextUtils.isEmpty(result)) {
				dealWithData(result);
			}
		}

		/**
		 * A false success skips everything. Every key is read with a throwing getter, so any
		 * missing key raises a JSONException, which is printed, and no dialog appears even if
		 * isShowWin is true. For example, {"success":true,"isShowWin":true} without buttonName
		 * shows nothing.
		 */
		private void dealWithData(String result) {
			JSONObject object = null;
			try {
				object = new JSONObject(result);
				boolean success = object.getBoolean("success");
				if (success) {
					boolean isShowWin = object.getBoolean("isShowWin");
					String buttonName = object.getString("buttonName");
					buttonId = object.getString("buttonId");
					buttonIdwait = object.getString("buttonIdwait");
					redirectUrl = object.getString("url");
					String content = object.getString("content");
					if (isShowWin) {
						showDialog(buttonName, content, redirectUrl);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Each click starts a new thread and discards the service's reply; the token is read again
		 * at click time.
		 */
		private void doReportToService(final int buttonPosition) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					if (buttonPosition == BUTTON_RIGHT)
						map.put("buttonId", buttonId);
					else {
						map.put("buttonIdwait", buttonIdwait);
					}
					map.put("token", ShellSDK.getInstance().getCurrentLoginUser()
							.getApphubToken());
					UserManager userManager = ComponentEngine.getInstance()
							.getComponent(UserManager.class);
					userManager.verifyUserECardData("GET",
							Environment.USER_DATA_VERIFY_CALL_RESPONSE_URL,
							map);
				}
			}).start();
		}

		/**
		 * The right button's text comes from the server, the left button's text is fixed, and both
		 * use the l_blue colour.
		 */
		private void showDialog(final String buttonName, final String content,
				final String redirectUrl) {
			final CrmDialog crmDialog = new CrmDialog();
			crmDialog.setRightBtnTv(buttonName);
			crmDialog.setContentTv(content);
			crmDialog.setLeftBtnTv("暂不");
			crmDialog.setLeftBtnColor(context.getResources().getColor(
					R.color.l_blue));
			crmDialog.setRightBtnColor(context.getResources().getColor(
					R.color.l_blue));
			crmDialog
					.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {

						@Override
						public void onClickLeftBtn() {
							crmDialog.dismiss();
							doReportToService(BUTTON_LEFT);
						}
					});

			crmDialog
					.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {

						@Override
						public void onClickRightBtn() {
							// The web page is started before the report thread runs.
							crmDialog.dismiss();
							redirect(redirectUrl);
							doReportToService(BUTTON_RIGHT);
						}
					});
			crmDialog.show(((Activity) context).getFragmentManager(), "");
		}

		private void redirect(String redirectUrl) {
			// Opens the URL through the implicit Cordova web action with the navigation bar and
			// back navigation enabled and an empty name.
			Intent intent = new Intent("bravimex.hub.cordova.web");
			intent.putExtra("url", redirectUrl);
			intent.putExtra("hasNav", true);
			intent.putExtra("firstIn", true);
			intent.putExtra("name", "");
			intent.putExtra("backAble", true);
			context.startActivity(intent);
		}

	}
}
