/*
 * Calls two server endpoints through JsonHandler with the client ID and copies the results into
 * application-wide objects: update details into the update object and a password status into the
 * user object. Both methods check the response head status and the body's exception message before
 * reading fields, and both swallow every error, so callers learn the outcome only from those
 * objects. A single lazily created instance is available through Instance.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;

import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.dne.util.JsonHandler;

import java.io.UnsupportedEncodingException;

import javax.security.auth.login.LoginException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionHandler {
	public static VersionHandler mVerHandler;

	public VersionHandler() {

	}

	public static VersionHandler Instance() {
		if (mVerHandler == null) {
			mVerHandler = new VersionHandler();
		}

		return mVerHandler;
	}

	public void updateApkVersion(Context mCon, String clientIdTemp) {
		try {
			JSONObject mInput = new JSONObject();
			mInput.put("ClientID", clientIdTemp);

			JsonHandler jsonHand = new JsonHandler(
					Configurations.APP_URL + UrlPool.mVersionUrl, mInput);
			JSONObject mJson = jsonHand.jsonAction(mCon);
			JSONObject head = mJson.getJSONObject("head");
			JSONObject body = mJson.getJSONObject("body");

			String st = head.getString("st");
			String msg = null;

			// Any status other than "0" becomes an exception carrying the server message, which
			// the catch below only prints, leaving the update object untouched.
			if (!st.equals("0")) {
				msg = head.getString("msg");
				throw new LoginException(msg);
			}

			if (!body.isNull("jsonExceptionMsg")) {
				msg = body.getString("jsonExceptionMsg");
				if (msg != null) {
					throw new LoginException(msg);
				}
			}

			String updateFlag = body.getString(StringPool.CODE);
			// The code is stored before the check, so a non-Y answer updates only the code and
			// keeps earlier version, path and flag values.
			ObjectPool.mApplication.getUpdateAppObj().setCode(updateFlag);
			if (updateFlag.equalsIgnoreCase("Y")) {
				String mServerVersion = body.getString(StringPool.CUR_VERSION);
				// An empty version string keeps the previously stored version.
				if (mServerVersion != null && !"".equalsIgnoreCase(mServerVersion)) {
					ObjectPool.mApplication.getUpdateAppObj().setAppVersion(mServerVersion);
				}

				// getString throws if a key is missing, so fields set above stay changed while
				// later ones keep old values.
				ObjectPool.mApplication.getUpdateAppObj().setCurPath(
						body.getString(StringPool.CUR_PATH));
				ObjectPool.mApplication.getUpdateAppObj().setIsUpdate(
						body.getString(StringPool.IS_UPDATE));
				ObjectPool.mApplication.getUpdateAppObj().setIsUpdateLater(
						body.getString(StringPool.IS_UPDATE_LATER));
				
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getPwdIsValid(Context mCon, String clientIdTemp,
			String adaUrl) {

		try {
			JSONObject mInput = new JSONObject();
			mInput.put("ClientID", clientIdTemp);
			mInput.put("Ada", adaUrl);

			JsonHandler jsonHand = new JsonHandler(
					Configurations.APP_URL + UrlPool.CheckPwdStatusUrl, mInput);
			JSONObject mJson = jsonHand.jsonAction(mCon);
			JSONObject head = mJson.getJSONObject("head");
			JSONObject body = mJson.getJSONObject("body");

			String st = head.getString("st");
			String msg = null;

			if (!st.equals("0")) {
				msg = head.getString("msg");
				throw new LoginException(msg);
			}

			if (!body.isNull("jsonExceptionMsg")) {
				msg = body.getString("jsonExceptionMsg");
				if (msg != null) {
					throw new LoginException(msg);
				}
			}

			String language = body.getString(StringPool.CODE);
			// Y maps to status "1" and N to "0", case-insensitively; any other code leaves the
			// stored status as it was.
			if ("Y".equalsIgnoreCase(language)) {
				ObjectPool.mApplication.getUserDto().setPwdStatus("1");
			} else if ("N".equalsIgnoreCase(language)) {
				ObjectPool.mApplication.getUserDto().setPwdStatus("0");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
