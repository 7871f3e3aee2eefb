/*
 * Client for the server's login and start-up checks. Each request method builds a JSON object,
 * sends it through JsonHandler to an action under Configurations.APP_URL, and reads the reply's
 * "head" and "body". A head "st" of "0" means the call went through. The body's "jsonExceptionMsg"
 * and "code" then decide the outcome. The single shared instance keeps the context and application
 * from its first creation. checkUpdate relies on getOldPicsTime to store the local picture count
 * in mSize before it compares sizes.
 */
package com.bravimex.mcommerce.login;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.util.JsonHandler;
import com.bravimex.mcommerce.model.NoticeModel;
import com.bravimex.mcommerce.model.PicModel;
import com.bravimex.mcommerce.pojo.UserDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAgent {
	private static final int BUFFER_SIZE = 1024;
	public static String errorDesc; 
	private  MCommApplication app;
	/**
	 * Number of locally stored picture rows, written by getOldPicsTime and read by checkUpdate.
	 */
	private int mSize;
	private static LoginAgent loginagent;
	private Context context;
	private LoginAgent(Context context,MCommApplication app) {
		this.context = context;
		this.app = app;
	}

	/**
	 * Lazy singleton without synchronization. Later calls ignore their arguments and return the
	 * instance holding the first context and application.
	 */
	public static LoginAgent getInstance(Context context,MCommApplication app) {
		if (loginagent == null) {
			 loginagent = new LoginAgent(context,app);
		}
		return loginagent;
	}

	/**
	 * The request carries the ADA code, password and ClientID. On success it fills the
	 * application's existing UserDTO in place and returns it. Server-side failures come back as
	 * LoginException. JSON and other exceptions are only printed, so the DTO is then returned as
	 * it was.
	 */
	public UserDTO login(String ada, String pwd, String clientId,
			String appVer, String IMEI,String LoginStatus)
			throws LoginException {

		String http = Configurations.APP_URL+"cl_UserLogin!login.action";
		UserDTO dto = app.getUserDto();
		try {
			JSONObject reqCon = new JSONObject();
			reqCon.put(StringPool.CONST_LOGIN_KEY, ada);
			reqCon.put(StringPool.CONST_PASSWORD_KEY, pwd);
			reqCon.put("ClientID", clientId);
			JsonHandler jsonHand = new JsonHandler(http, reqCon);
			JSONObject mJson = jsonHand.jsonAction(context);
			JSONObject resHead = mJson.getJSONObject("head");
			JSONObject resBody = mJson.getJSONObject("body");
			if (resHead.getString("st").equals("0")) { //status "0" is normal
					// If the body has a "jsonExceptionMsg", that message is raised as a
					// LoginException before "code" is read.
					if(!resBody.isNull("jsonExceptionMsg")){
						String errMsg = resBody.getString("jsonExceptionMsg");
						String errCode = resBody.getString("jsonExceptionCode");
						if (errMsg != null) {
							throw new LoginException(errMsg);
						}
					}
					String lang = resBody.getString("code");
					errorDesc = "";
					// The code is stored in StringPool.LOGINFLAG before it is checked, so
					// LoginActivity.handleAction sees it on failure as well. The failure text is
					// also copied into StringPool.errodesc for the "E999999" case.
					StringPool.LOGINFLAG = lang;
					if (lang.equalsIgnoreCase("Y")) {
						String name = resBody.getString("name");
						dto.setSrName(name);
						dto.setSrName(name);
						dto.setAda(ada);
						dto.setPwd(pwd);
						dto.setClientId(clientId);
					} else {
						errorDesc = resBody.getString("errorDesc");
						StringPool.errodesc = errorDesc;
						throw new LoginException(errorDesc);
					}
			} else {
				String msg = resHead.getString("msg");
				throw new LoginException(msg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (LoginException e) {
			// LoginException is rethrown so callers see server-reported failures; the other
			// catches only log.
			throw e;
		}catch (Exception e){
			e.printStackTrace();
		}
		return dto;
	}
	/**
	 * Returns the server's picture list only when "code" is Y, the server period is at least the
	 * stored one (-1 when none is stored), and the server sends more pictures than are stored;
	 * otherwise it returns null. Example: 3 stored rows with period 5; the server sends period 5
	 * and 4 pictures, so the 4 are returned; with 3 pictures it returns null.
	 */
	public List<PicModel> checkUpdate(String ClientID){
		try{
			JSONObject reqCon = new JSONObject();
			reqCon.put("ClientID", ClientID);
			JsonHandler jsonHand = new JsonHandler(Configurations.APP_URL+"cl_wmobile!commandID1122.action", reqCon);
			JSONObject mJson = jsonHand.jsonAction(context);
			JSONObject resHead = mJson.getJSONObject("head");
			JSONObject resBody = mJson.getJSONObject("body");
			if (resHead.getString("st").equals("0")) { //status "0" is normal
				if(!resBody.isNull("jsonExceptionMsg")){
					String errMsg = resBody.getString("jsonExceptionMsg");
					if (errMsg != null) {
						// In this method the LoginException is caught by the general catch below,
						// so a server error ends with null rather than a thrown exception.
						throw new LoginException(errMsg);
					}
				}
				String lang = resBody.getString("code");
				int nowperiod = resBody.getInt("period");
				JSONArray pics = new JSONArray();
				 pics = resBody.getJSONArray("picArray");
				List<PicModel> imgList = new ArrayList<PicModel>();
				if(lang !=null && "Y".equalsIgnoreCase(lang)){
					// getOldPicsTime must run here, before the size check, because it is what sets
					// mSize.
					if(nowperiod>=getOldPicsTime()){	
						for(int i = 0; i<pics.length();i++){
							PicModel img = new PicModel();
							img.setPicPeriod(nowperiod+"");
							img.setPicUrl(pics.getJSONObject(i).getString("picPath"));
							img.setPicLink(pics.getJSONObject(i).getString("picLink"));
							// The file name is the text after the last "/", so ".../img/a.png"
							// gives "a.png". A URL with no slash gives the whole URL, because -1 +
							// 1 is 0.
							img.setFileName(img.getPicUrl().substring(img.getPicUrl().lastIndexOf("/")+1));
							imgList.add(img);
						}
						if(imgList.size()>mSize){
							return imgList;
						}
					}
				} return null;				
			}else{
				String msg = resHead.getString("msg");
				throw new LoginException(msg);
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;	
	}
	/**
	 * Sends ClientID and LastUpdateTime. When "code" is Y it returns the parsed notices; for any
	 * other code it returns an empty list. It returns null if the request or reply fails before
	 * the list is created, and a partly filled list if parsing fails inside the loop.
	 */
	public List<NoticeModel> checkEnterNotice(String ClientID,String mLastUpdateTime){
		List<NoticeModel> mNoticeList=null;
		try{
			JSONObject reqCon = new JSONObject();
			reqCon.put("ClientID", ClientID);
			reqCon.put("LastUpdateTime", mLastUpdateTime);
			JsonHandler jsonHand = new JsonHandler(Configurations.APP_URL+"cl_wmobile!commandID1127.action", reqCon);
			JSONObject mJson = jsonHand.jsonAction(context);
			JSONObject resHead = mJson.getJSONObject("head");
			JSONObject resBody = mJson.getJSONObject("body");
			if (resHead.getString("st").equals("0")) { //status "0" is normal
				if(!resBody.isNull("jsonExceptionMsg")){
					String errMsg = resBody.getString("jsonExceptionMsg");
					if (errMsg != null) {
						throw new LoginException(errMsg);
					}
				}
				String lang = resBody.getString("code");
				JSONArray mNotice = new JSONArray();
				mNotice = resBody.getJSONArray("notice");
				mNoticeList = new ArrayList<NoticeModel>();
				if(lang !=null && "Y".equalsIgnoreCase(lang)){
						for(int i = 0; i<mNotice.length();i++){
							NoticeModel mEnm = new NoticeModel();
							mEnm.setNoticeTitle(mNotice.getJSONObject(i).getString("title"));
							mEnm.setNoticeContent(mNotice.getJSONObject(i).getString("content"));
							mEnm.setNoticeDate(mNotice.getJSONObject(i).getString("date"));
							mEnm.setNoticeUrl(mNotice.getJSONObject(i).getString("linkUrl"));
							mNoticeList.add(mEnm);
						}
						return mNoticeList;
				} return mNoticeList;				
			}else{
				String msg = resHead.getString("msg");
				throw new LoginException(msg);
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return mNoticeList;	
	}
	/**
	 * get the period of the locally stored pictures and record their count
	 * @return the stored period, or -1 when there is none
	 */
	public int getOldPicsTime(){
		// -1 is returned when no picture row exists. Otherwise the period comes from the first
		// row, and the row count is stored in mSize as a side effect.
		int mOldTime= -1;
		Cursor mCursor = DatabaseConstant.mDBAdapter.getCurrentPic();
		mSize = mCursor.getCount();
		if(mCursor.moveToFirst()){
			mOldTime = mCursor.getInt(mCursor.getColumnIndex("pic_period"));
		}
		if(mCursor != null){
			mCursor.close();
		}
		// The shared database adapter is closed after this read.
		DatabaseConstant.mDBAdapter.close();
		return mOldTime;
	}
	/**
	 * Reads the stream in 1024-byte chunks until read returns -1 and returns every byte read. The
	 * stream is left open.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {

		int len;

		int size = 1024;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buf = new byte[size];

		while ((len = is.read(buf, 0, size)) != -1)

		bos.write(buf, 0, len);

		bos.flush();

		return bos.toByteArray();

	}

}
