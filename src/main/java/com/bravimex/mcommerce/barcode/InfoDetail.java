/*
 * Looks up a scanned barcode on the server and records the result on the shared user object.
 * `info()` picks one of two endpoints by whether the barcode starts with "s:". It posts the item
 * number, client id and Ada as JSON through `JsonHandler`. It then copies either the item name and
 * price, or the error description, onto the `UserDTO` held by `ObjectPool.mApplication` and into
 * static fields. A head status other than "0", or a body exception message, reaches the caller as
 * `LoginException`; other failures are only printed. `showTabUrl` loads `mUrl` into the web view
 * when it is set and otherwise shows the request-failed text.
 */
package com.bravimex.mcommerce.barcode;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.util.JsonHandler;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.AssistantJsContact;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.webclient.WebViewHelper;

import java.io.UnsupportedEncodingException;

import javax.security.auth.login.LoginException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 条形码详情页面
 */
public class InfoDetail extends BaseActivity{
	private Context context;
	//手机的配置类
	private MobileConfig mMoblieConfig;
	private AssistantJsContact jSContact;	
	private String mUrl;
	public WebView mWebView;
	public static String errorDesc;
	// barcode条形码号
	private String mBarcode;
	private String itmName;//商品名称
	private String itmPrice;//商品价格
	private MCommApplication app;
	

	
	/**
	 * Stores the context that `info()` later passes to `JsonHandler.jsonAction`.
	 */
	public InfoDetail(Context context){
		this.context = context;	
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.amayinfo);
        this.showTabUrl();
    }

	// 获取数据
	public void initData() {
		mBarcode = (String) getIntent().getSerializableExtra("barcode");
	}
	
	public void info(String mBarcode) throws LoginException {
		this.mBarcode = mBarcode;
		String url;
		// The prefix test ignores case, so "S:123" and "s:123" both go to the set endpoint 1134,
		// while "123" goes to the single-item endpoint 1133.
		if(mBarcode.toLowerCase().startsWith("s:")){
			 url = Configurations.APP_URL + "cl_wmobile!commandID1134.action";//套装
		}else{
			 url = Configurations.APP_URL + "cl_wmobile!commandID1133.action";//单件
		}
		UserDTO dto = ObjectPool.mApplication.getUserDto();
		// The barcode is written to the shared DTO before the request, so it stays there even when
		// the request fails; `ProductView.showTabUrl` builds its page URL from it.
		dto.setBarCode(mBarcode);
		try {
			JSONObject reqCon = new JSONObject();
			reqCon.put("ItmNum", mBarcode);
			reqCon.put("ClientID", dto.getClientId());
			reqCon.put("Ada", dto.getAda());
			JsonHandler jsonHand = new JsonHandler(url, reqCon);
			JSONObject mJson = jsonHand.jsonAction(context);
			JSONObject resHead = mJson.getJSONObject("head");
			JSONObject resBody = mJson.getJSONObject("body");
			// Any head status other than "0" turns the server's msg into a `LoginException`, which
			// the catch below passes on to the caller.
			if (!resHead.getString("st").equals("0")) {
				String msg = resHead.getString("msg");
				throw new LoginException(msg);
			}
			// `isNull` is true both for a missing key and for a JSON null, so only a present,
			// non-null exception message aborts the lookup.
			if (!resBody.isNull("jsonExceptionMsg")) {
				String errMsg = resBody.getString("jsonExceptionMsg");
				resBody.getString("jsonExceptionCode");
				if (errMsg != null) {
					throw new LoginException(errMsg);
				}
			}
			String code = resBody.getString("code");
			dto.setCode(code);
			// Cleared on every parsed reply, so an error from an earlier scan does not linger once
			// a later lookup succeeds.
			errorDesc = "";
			StringPool.LOGINFLAG = code;
			// A code of "Y" (any case) means the item was found; any other code takes the
			// error-description branch.
			if (code.equalsIgnoreCase("Y")) {
				itmName = resBody.getString("ItmName");
				itmPrice = resBody.getString("ItmPrice");
				dto.setItmName(itmName);
				dto.setItmPrice(itmPrice);
			} else {
				errorDesc = resBody.getString("errorDesc");
				StringPool.errodesc = errorDesc;
				dto.setErrorDesc(errorDesc);
			}
		} catch (LoginException e) {
			// Only `LoginException` reaches the caller; encoding, JSON and other exceptions are
			// printed and swallowed, leaving whatever DTO fields were already set.
			throw e;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void handleBarCode(){
		UserDTO dto = ObjectPool.mApplication.getUserDto();
		dto.getItmName();
		dto.getItmPrice();
	}


	public void showTabUrl() {
		if(mUrl != null){
			WebViewHelper.loadUrl(mWebView, mUrl);
		}else{
			showShortText(getString(R.string.mRequestFail));
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is forwarded to the parent `AssistantGroup` and always reported as handled,
		// even when there is no parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AssistantGroup parentGroup = (AssistantGroup) this.getParent();
			if ( parentGroup != null)
				parentGroup.onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

}
