/*
 * Bridges the registration web page and native code. Each public method either stores what the
 * page sends or pushes device and user values back into the WebView by loading a javascript: URL
 * that calls a page function. saveRegisterInfo writes the new user to the application object and
 * the database, then hands off to the Register activity's version check. Every value placed inside
 * a quoted script argument first goes through jsString.
 */
package com.bravimex.mcommerce.main;

import android.webkit.WebView;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.pojo.UserDTO;

public class RegisterJSContact {
	private WebView mWebView;
	private MCommApplication app;
	private Register registerActivity;
	private MobileConfig sharedMobileConfig;
	private MobileConfig mMobile;

	public RegisterJSContact(WebView mWebView) {
		this.mWebView = mWebView;
		// The WebView must be hosted by a Register activity, or this cast throws
		// ClassCastException.
		registerActivity = (Register) mWebView.getContext();
		app = (MCommApplication) mWebView.getContext().getApplicationContext();
		sharedMobileConfig = MobileConfig.getInstance(app);
		// The shared singleton supplies OS, resolution and model for the DTO; this separate
		// instance supplies country, phone number, SIM id and model to the page.
		mMobile = new MobileConfig(app);
	}


	public void saveRegisterInfo(String ada, String pwd, String userName,
			String clientId) {
		UserDTO userDto = new UserDTO();
		userDto.setAda(ada);
		userDto.setPwd(pwd);
		// A new user starts with both counters at "0".
		userDto.setOfflineLoginNum("0");
		userDto.setFailNum("0");
		userDto.setUserName(userName);
		userDto.setClientId(clientId);
		userDto.setPdaOS("Android");
		userDto.setPdaOSVer(sharedMobileConfig.getMobileOsVersion());
	    userDto.setPdaResolutionH(String.valueOf(sharedMobileConfig.getResolutionH()));
		userDto.setPdaResolutionW(String.valueOf(sharedMobileConfig.getResolutionW()));
		userDto.setPdaModel(sharedMobileConfig.getMobileModel());		
		ObjectPool.mApplication.setUserDto(userDto);
		DatabaseConstant.mDBAdapter.saveUserDTO(userDto);
		DatabaseConstant.mDBAdapter.clear();
		// The registration flag makes WelcomeActivity.initData run the version comparison instead
		// of the start dialog on the next launch.
		XmlDB.getInstance(app).setUpdateVerFlag(StringPool.UPDATE_VER_REG);
		// after register, check the app version
		StringPool.mAdaNum = ada;
		registerActivity.checkAppVersion();
	}
	

	// send information when load pages
	public void sendParamToWeb() {	
		final String aid = Configurations.getAppId();
		final String ln = mMobile.getMobileCounry();
		// A null or empty phone number is replaced by eleven zeros so the page always receives a
		// value.
		String mno = "";
		if (mMobile.getMobileNum() != null
				&& !mMobile.getMobileNum().equalsIgnoreCase("")) {
			mno = mMobile.getMobileNum();
		} else {
			mno = "00000000000";
		}
		String os = sharedMobileConfig.getOSName();
		String ver = sharedMobileConfig.getMobileOsVersion();
		sharedMobileConfig.getApplicationVer();
		String sid = mMobile.getSimImei();
		String mod = mMobile.getMobileModel();
		String sceenx = String.valueOf(sharedMobileConfig.getResolutionW());
		String sceeny = String.valueOf(sharedMobileConfig.getResolutionH());
		String mos =  os + ver;
		
		// The second argument is the fixed text '1.0', and the OS argument is name and version
		// joined with no separator.
		String url = "javascript:init('" + jsString(aid) + "','1.0','" + jsString(ln)
				+ "','" + jsString(mno) + "','" + jsString(mos) + "','" + jsString(sid) + "','" + jsString(mod) + "','" + jsString(sceenx)
				+ "','" + jsString(sceeny) + "')";		
		try {
			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getResolution() {
		// A saved user's resolution is sent as quoted strings, while the fallback below sends the
		// live screen size as bare numbers.
		if (DatabaseConstant.mDBAdapter.getUserDTO() != null) {
			String resolutionW = DatabaseConstant.mDBAdapter.getUserDTO().getPdaResolutionW();
			String resolutionH = DatabaseConstant.mDBAdapter.getUserDTO().getPdaResolutionH();
			
			String url = "javascript:initScreenCSS('" + jsString(resolutionW)  + "','" + jsString(resolutionH) +"')";
			mWebView.loadUrl(url);
		} else {
			int resolutionW = sharedMobileConfig.getResolutionW();
			int resolutionH = sharedMobileConfig.getResolutionH();
			String url = "javascript:initScreenCSS(" + resolutionW
					+ "," + resolutionH + ")";
			try {
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getClientId() {
		// When no user is saved, nothing is sent to the page.
		if (DatabaseConstant.mDBAdapter.getUserDTO() != null) {
			String c_id = DatabaseConstant.mDBAdapter.getUserDTO().getClientId();
			String url = "javascript:initMyPageClientID('" + jsString(c_id)	+ "')";
			try {
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Integer.toHexString drops leading zeros, so it pads to four digits; a char never
				// needs more than four.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
