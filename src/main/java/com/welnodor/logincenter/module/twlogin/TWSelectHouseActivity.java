/*
 * Lets the user pick one of two account entries passed in the launching Intent, one where isMaster
 * is true and one where it is false, and returns a login result to the caller. Each entry's name
 * is shown on a radio button with its second character masked. Pressing next finds the entry
 * matching the checked button. If that entry has no bound phone, a web binding page opens first
 * and onActivityResult finishes the login once it returns OK; otherwise setLoginSuccess returns at
 * once. The back icon and the back key both ask for confirmation before closing.
 */
package com.welnodor.logincenter.module.twlogin;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.utils.NotchScreenUtil;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;

/**
 * 功能:实现用户选择身份界面
 */
public class TWSelectHouseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the web binding page; onActivityResult uses them to tell its results
     * apart.
     */
    public static final int OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG = 444;
    public static final int OPEN_WEBVIEW_BIND_PHONE_TAG = 443;

    /**
     * Read from the Intent in initData. getSelectUser returns the first entry whose isMaster
     * matches the checked button, so later entries of the same kind are never chosen.
     */
    private ArrayList<LoginInfo.LoginUser> userList = null;
    /**
     * Read from the Intent and passed back unchanged in the result built by setLoginSuccess.
     */
    private boolean isNeetBindWechat = false;
    private RadioGroup selectHouseRg;
    private RadioButton selectMasterRb;
    private RadioButton selectSpouseRb;
    private Button nextButton;

    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private View mLineView;
    private RelativeLayout mToolbar;
    /**
     * Extra keys the launching caller uses to pass the user list and the two flags.
     */
    public static String USER_LIST_DATA_TAG="user_list_data_tag";
    public static String IS_NEET_BIND_WECHAT_TAG="is_neet_bind_wechat_tag";
    public static String IS_FIRST_BIND_WECHAT_TAG="is_first_bind_wechat_tag";
    private boolean isFirstBindWechat=false;

    /**
     * Set from the chosen entry when next is pressed, and overwritten by the ticket the web page
     * returns under the other request code.
     */
    private String userTicket="";

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_tw_activity_select_house;
    }

    @Override
    protected void initViews() {
        selectHouseRg=findViewById(R.id.select_type_rg);
        selectMasterRb=findViewById(R.id.select_house_master_rb);
        selectSpouseRb=findViewById(R.id.select_house_spouse_rb);
        nextButton=findViewById(R.id.btn_next);
        // A theme of 0 uses the default button background; any other value uses the red variant.
        if (AppModule.getInstance().pageThemes == 0) {
            nextButton.setBackgroundResource(R.drawable.btn_bg_enabled);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_bg_enabled_red);
        }
        // initData writes labels onto the radio buttons found above, so those lookups must come
        // before this call.
        initToolBarView();
        initData();
        initListerer();
        //添加诸葛打点
        ZhugeSDKHelper.trackPageView("LoginCenter_身份选择","LoginCenter","无");
    }

    private void initListerer() {
        nextButton.setOnClickListener(this);
        selectHouseRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check enables next, and nothing here disables it again, so next stays active
                // once a choice is made.
                nextButton.setEnabled(true);
            }
        });
    }

    protected void initData() {
        isNeetBindWechat=getIntent().getBooleanExtra(IS_NEET_BIND_WECHAT_TAG,false);
        isFirstBindWechat=getIntent().getBooleanExtra(IS_FIRST_BIND_WECHAT_TAG,false);
        userList= (ArrayList<LoginInfo.LoginUser>) getIntent().getSerializableExtra(USER_LIST_DATA_TAG);
        // A null or empty list leaves the radio labels as the layout defines them.
        if(userList!=null&&userList.size()>0){
            for(LoginInfo.LoginUser data:userList){
                String  name=data.getName();
                // A later entry of the same kind overwrites the label set by an earlier one.
                if(StringUtils.isEmpty(name)){
                     if(data.isMaster()){
                        selectMasterRb.setText("");
                    }else{
                         selectSpouseRb.setText("");
                     }
                }else{
                    // Only the second character is masked, so "abc" becomes "a*c" and a
                    // one-character name is shown as is.
                    if(name.length()>1){
                        StringBuffer sb=new StringBuffer(name);
                       name= sb.replace(1,2,"*").toString();
                    }
                    if(data.isMaster()){
                        selectMasterRb.setText(name);
                    }else{
                        selectSpouseRb.setText(name);
                    }
                }
            }
        }
    }

    /**
     * 功能:初始化ToolBar
     */
    protected void initToolBarView() {
        mToolbar = findViewById(R.id.toolbar);
        //notch  notch 获取刘海屏高度
        int notchHeight = NotchScreenUtil.getHasNotchSize(mContext);
        // A notch height of 0 means no notch, so the status bar height sizes the top spacer
        // instead.
        int height = 0 == notchHeight ? (BarUtils.getStatusBarHeight()) : notchHeight;
        View top_view = findViewById(R.id.top_view);
        ViewGroup.LayoutParams layoutParams = top_view.getLayoutParams();
        layoutParams.height = height;
        top_view.setLayoutParams(layoutParams);

        mBackImageView = findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(this);
        mLineView = findViewById(R.id.view_line);
        mTitleTextView = findViewById(R.id.tv_title);
        mTitleTextView.setText(R.string.lc_tw_text_title_select_house);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(mBackImageView)){
            showBackDialog();
        }else if(v.equals(nextButton)){
             // Looks up the entry matching the checked button; see getSelectUser for which entry
             // that is.
             LoginInfo.LoginUser user=  getSelectUser();
            userTicket=user.getUserTicket();
            if(!user.isBindPhone()){
                // The binding page receives type 1 for the master entry and 2 for any other.
                int bindType =2;
                if(user.isMaster()){
                    bindType=1;
                }
                // The page's result arrives in onActivityResult with OPEN_WEBVIEW_BIND_PHONE_TAG.
                WebUtil.openBindAdaByATL(this,user.getUserTicket(),bindType,OPEN_WEBVIEW_BIND_PHONE_TAG);
            }else{
                setLoginSuccess(userTicket);
            }

        }
    }

    /**
     * 功能：设置成功登录成功后
     * @param userTicket 用户userTicket
     */
    private void setLoginSuccess(String userTicket){
        // Login type 4 and the ticket are returned to the caller under "tag_result_user_info".
        UserInfo  userInfo =new UserInfo();
        userInfo.setLoginType(4);
        userInfo.setUserTicket(userTicket);
        Intent  intent=new Intent();
        intent.putExtra("tag_result_user_info", userInfo);
        intent.putExtra(IS_NEET_BIND_WECHAT_TAG,isNeetBindWechat);
        setResult(RESULT_OK, intent);
        finish();
    }

    private LoginInfo.LoginUser getSelectUser(){
        // With nothing checked this is -1, which takes the else branch, so the non-master entry is
        // searched.
        int checkedId=selectHouseRg.getCheckedRadioButtonId();
        if(userList!=null&&userList.size()>0){
            if(checkedId==R.id.select_house_master_rb){
                for(LoginInfo.LoginUser data:userList){
                    if(data.isMaster()){
                        return data;
                    }
                }
            }else{
                for(LoginInfo.LoginUser data:userList){
                    if(!data.isMaster()){
                        return data;
                    }
                }
            }
        }
        // Reached when the list is null or empty, or when no entry of the wanted kind exists.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the page closes only through the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showBackDialog();
            return true;
        }
        return false;
    }


    private void showBackDialog(){
        SimpleDiloag.oKCancelDialog(mContext,getString(R.string.lc_tw_text_dialog_title),
                getString(R.string.lc_tw_text_wechat_select_house_cancel_content),
                getString(R.string.lc_tw_text_wechat_select_house_cancel_yes),
                getString(R.string.lc_tw_text_wechat_select_house_cancel_no),callBack);
    }

    private SimpleDiloag.DialogSimpleCallBack callBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int which, boolean isAllSelect) {
            // Choice 0 closes without setting a result; any other choice keeps the page open.
            if (0 == which) {
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ticket comes from the returned data when present; otherwise the earlier value stays.
        // Either way setLoginSuccess runs with it, even when it is empty.
        if(requestCode == OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG && resultCode == RESULT_OK){
            if(data!=null){
                userTicket= data.getStringExtra("tag_web_result_user_ticket");
            }
            if(!StringUtils.isEmpty(userTicket)){
                setLoginSuccess(userTicket);
            }else{
                setLoginSuccess(userTicket);
            }
        }else  if(requestCode == OPEN_WEBVIEW_BIND_PHONE_TAG && resultCode == RESULT_OK){
            // After binding, the ticket is read again from the checked entry, not from the
            // returned data.
            LoginInfo.LoginUser user=getSelectUser();
            setLoginSuccess(user.getUserTicket());
        }
    }
}
