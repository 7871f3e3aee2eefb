/*
 * PIN-pad login screen. The user-name field shows a masked ADA code, and the password field is
 * filled only by the on-screen digit, clear and delete buttons. onCreate must call findView before
 * setListener and initData, because both use the views it looks up. The login button starts a
 * LoginTask with the entered password when the network is available. handleAction then turns
 * StringPool.LOGINFLAG, which the login call sets, into the next page or an error toast.
 */
package com.bravimex.mcommerce.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.task.LoginTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ScreenManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText mUserName;
	private EditText mPassword;
	private ImageView  btn_01,btn_02,btn_03,btn_04,btn_05,btn_06,
	btn_07,btn_08,btn_09,btn_00,btn_clear,btn_del;
	private ImageView loginOnline;
	
	private UserDTO userDTO;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sr_login);
		application.setLoginActivity(this);
		findView();
		setListener(); 
		initData();
	}
	public void findView(){
		mUserName = (EditText) findViewById(R.id.txt_username);
		mPassword = (EditText) findViewById(R.id.txt_pwd);
		btn_01 = (ImageView) findViewById(R.id.Img_btn_01);
		btn_02 = (ImageView) findViewById(R.id.Img_btn_02);
		btn_03 = (ImageView) findViewById(R.id.Img_btn_03);
		btn_04 = (ImageView) findViewById(R.id.Img_btn_04);
		btn_05 = (ImageView) findViewById(R.id.Img_btn_05);
		btn_06 = (ImageView) findViewById(R.id.Img_btn_06);
		btn_07 = (ImageView) findViewById(R.id.Img_btn_07);
		btn_08 = (ImageView) findViewById(R.id.Img_btn_08);
		btn_09 = (ImageView) findViewById(R.id.Img_btn_09);
		btn_00 = (ImageView) findViewById(R.id.Img_btn_00);
		btn_clear = (ImageView) findViewById(R.id.Img_btn_clear);
		btn_del = (ImageView) findViewById(R.id.Img_btn_return);
		loginOnline = (ImageView) findViewById(R.id.btn_login_online);
	}
	public void setListener(){
		btn_01.setOnClickListener(this);
		btn_02.setOnClickListener(this);
		btn_03.setOnClickListener(this);
		btn_04.setOnClickListener(this);
		btn_05.setOnClickListener(this);
		btn_06.setOnClickListener(this);
		btn_07.setOnClickListener(this);
		btn_08.setOnClickListener(this);
		btn_09.setOnClickListener(this);
		btn_00.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		loginOnline.setOnClickListener(this);
	}
	public void initData(){
		userDTO = application.getUserDto();
		// Shows "***" plus the last three characters of the ADA code, so "A1234567" becomes
		// "***567". The ADA code must be at least three characters long; a shorter one gives a
		// negative index and throws StringIndexOutOfBoundsException.
		mUserName.setText("***"+userDTO.getAda().substring(userDTO.getAda().length()-3));
		// Both fields are made non-focusable, so no soft keyboard opens and the digit buttons are
		// the only way to enter text.
		mUserName.setFocusable(false);
		mPassword.setFocusable(false);
	}
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		String mPass =null;
		v.startAnimation(Constants.Anim_Alpha);
		switch (id) {
		case R.id.Img_btn_01:
			mPassword.append("1");
			// After an append the length is always at least 1. The call moves the cursor to the
			// end so the next digit lands after the last one.
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_02:
			mPassword.append("2");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_03:
			mPassword.append("3");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_04:
			mPassword.append("4");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_05:
			mPassword.append("5");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_06:
			mPassword.append("6");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_07:
			mPassword.append("7");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_08:
			mPassword.append("8");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_09:
			mPassword.append("9");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_clear:
			mPassword.setText("");
			break;
		case R.id.Img_btn_00:
			mPassword.append("0");
			if(mPassword.length()>=1){
				mPassword.setSelection(mPassword.length());
			}
			break;
		case R.id.Img_btn_return:
			mPass = mPassword.getText().toString();
			// Delete removes only the last character, so "1234" becomes "123". On an empty field
			// it does nothing.
			if (mPass.length() > 0) {
				mPassword.setText(mPassword.getText().toString().substring(0,mPass.length() - 1));
			}
			break;
		case R.id.btn_login_online:
			// A password that is blank after trimming shows a tip and sends no request. The
			// network check comes before any LoginTask is created.
			if("".equals(mPassword.getText().toString().trim())){
				showShortText(getString(R.string.mNullPassTip));
			}else{
				if(NetworkHelper.getInstance(this).isNetSucces()){
					final LoginTask mLoginTask = new LoginTask(this);
					// The password is passed without trimming, exactly as entered.
					mLoginTask.execute(mPassword.getText().toString());
				}else{
					showShortText(getString(R.string.netError));
				}
			}
			break;
		}
	}
	public void handleAction(){
        // "Y" opens the main page through ScreenManager. "E999999" shows the server's own error
        // text from StringPool.errodesc. Any other flag shows the generic login error. All
        // comparisons ignore case.
        if("Y".equalsIgnoreCase(StringPool.LOGINFLAG))
        {
            (ScreenManager.Instance()).showPageActivity(this);
        }
        else if("E999999".equalsIgnoreCase(StringPool.LOGINFLAG))
        {
            showShortText(StringPool.errodesc);
        }else{
        	showShortText(getString(R.string.mErrorLoginTip));
        }
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean bool = false;
		// The back key is consumed and shows the exit dialog instead of closing the screen; every
		// other key gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showBackDialog();
			bool = true;
		}else{
			bool = super.onKeyDown(keyCode,event);
		}
		return bool;
	}
	
}
