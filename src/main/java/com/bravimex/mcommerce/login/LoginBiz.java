/*
 * Business layer between the login UI and LoginAgent. It runs the online login and the
 * picture-update, notice and registration checks. Their results go to the application object, the
 * StringPool flags and the local database. One instance is shared through getLoginBiz, and it
 * takes the application from the given context.
 */
package com.bravimex.mcommerce.login;

import android.content.Context;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.NoticeModel;
import com.bravimex.mcommerce.model.PicModel;
import com.bravimex.mcommerce.pojo.UserDTO;

import java.util.List;

import javax.security.auth.login.LoginException;

public class LoginBiz {
	public static final int FAIL_LIMIT_COUNT = 6;
	public static final int OFFLINE_LIMIT_COUNT = 100;
	public static LoginBiz mLoginBiz;
	private MCommApplication app;
	private LoginAgent agent;
	private MobileConfig mMoblieConfig;

	public static LoginBiz getLoginBiz(Context mCon) {
		if (mLoginBiz == null) {
			mLoginBiz = new LoginBiz(mCon);
		}
		return mLoginBiz;
	}

	public LoginBiz(Context context) {
		app =(MCommApplication) context.getApplicationContext();
		agent = LoginAgent.getInstance(context,app);
		mMoblieConfig = MobileConfig.getInstance(context);
	}
	/**
	 * Logs in with the stored ADA code and client id and replaces the application's DTO with the
	 * result. A LoginException is rethrown before saveOnlineLoginInfo runs, so a failed login
	 * stores no password.
	 */
	public void loginOnline(String pwd) throws LoginException{
		UserDTO dto = app.getUserDto();
		try {
			UserDTO userDto = agent.login(dto.getAda(), pwd, dto.getClientId(),
					mMoblieConfig.getApplicationVer(), mMoblieConfig.getSimImei(),"TRUE");
			app.setUserDto(userDto);
		} catch (LoginException e) {
			e.printStackTrace();
			throw e;
		}
	
		DatabaseConstant.mDBAdapter.saveOnlineLoginInfo(pwd);
	}
	/**
	 * Returns 0 when new pictures are available and 1 otherwise. The list is stored on the
	 * application even when it is null.
	 */
	public int checkUpdate(){
		List<PicModel> list = agent.checkUpdate(Constants.mClientId);
		ObjectPool.mApplication.setPicLists(list);
		if(list != null && list.size()>0){
			return 0;
		}else{
			return 1;
		}
	}
	public void checkEnterNotice(){
		// The flag is reset, then set again below. While the "mNotices" key is false or absent,
		// the flag becomes true and any returned list is saved, even an empty one. Once that key
		// is true, only a non-empty list sets the flag and is saved.
		StringPool.isHaveNewNotice =false;
		List<NoticeModel> list = agent.checkEnterNotice(Constants.mClientId,XmlDB.getInstance(app).getNoticeUpdateTime());
		if(!XmlDB.getInstance(app).getKeyBooleanValue("mNotices", false)){
			StringPool.isHaveNewNotice=true;
			if(list !=null){
				DatabaseConstant.mDBAdapter.insertPosts(list);
			}
		}else if(list != null && list.size()>0){
			StringPool.isHaveNewNotice = true;
			DatabaseConstant.mDBAdapter.insertPosts(list);
		}
	}

	/**
	 * Returns true when the database holds a stored user, and loads that user into the application
	 * as a side effect.
	 */
	public boolean isRegister() {
		boolean result = false;
		UserDTO mUserDTO = DatabaseConstant.mDBAdapter.getUserDTO();
		if (mUserDTO == null) {
			result = false;
		}else{
			result = true;
			ObjectPool.mApplication.setUserDto(mUserDTO);
		}
		return result;
	}
}
