/*
 * Runs the login screen. It picks a phone or pad layout, stacks an account-number fragment and a
 * phone fragment in one container and toggles between them, and drives a TWLoginPresenter whose
 * results come back through the TWILoginView callbacks. A login finishes through a fixed chain:
 * setLoginSuccess requests a JWT for the user ticket, getJWTBack then requests the public key, and
 * getJWTPublicKeyBack verifies the token and finishes with a JSON result and RESULT_OK. Failures
 * finish with RESULT_CANCELED and a JSON error built by getLoginFailResult.
 */
package com.welnodor.logincenter.module.twlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.model.WeChatBackEvent;
import com.welnodor.logincenter.utils.JwtUtil;
import com.welnodor.logincenter.utils.SoftKeyBoardListener;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UUIDUtils;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.widget.AndroidAdjustResizeBugFix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TWLoginActivity extends BaseActivity implements TWILoginView, View.OnClickListener{
    private static final String LOG_TAG = "Login";
    private static final int LINE_REQUEST_CODE = 1000;

    private TWLoginPresenter mPresenter;
    private TWLoginByAdaFragment loginByAdaFragment;
    private TWLoginByPhoneFragment loginByPhoneFragment;
    private ImageView bravimexIv;
    /**
     * The user being logged in. It is set by setLoginSuccess, by the selection-page result or by
     * setUserInfo, and the JWT callbacks dereference it, so it must be non-null before getJWTBack
     * arrives.
     */
    private UserInfo userInfo;

    private String app_id ;
    private String app_secret;
    private String app_channel_id ;
    public LinearLayout padLLayout;
    public LinearLayout spareLLayout;
    private String tempUserTicket = "";
    private String tempAda ="";
    private boolean tempIsMaster =false;
    private boolean tempIsNeedBindPhone =false;
    private boolean isBind = false;

    public static final int OPEN_WEBVIEW_TAG = 333;
    public static final int OPEN_SELECT_TAG = 334;
    /**
     * Shared keyboard state, read by the delayed hide check. Being static, it is shared by every
     * instance of this activity.
     */
    private static boolean isOpen = false;
    /**
     * Never assigned in this class. Its current int value is copied into the success JSON as
     * loginType.
     */
    public static int loginType;

    @Override
    protected int attachLayoutRes() {
        //判断横竖屏
        if (AppModule.getInstance().showType == 2){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return R.layout.lc_activity_login_pad;
        }else if (AppModule.getInstance().showType == 1){
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return R.layout.lc_activity_login_phone_tw;
        }else {
            //默认竖屏
            return R.layout.lc_activity_login_phone_tw;
        }
    }

    private void initData() {
        app_id = AppModule.getInstance().app_id;
        app_secret = AppModule.getInstance().app_secret;
        app_channel_id = AppModule.getInstance().app_channel_id;

        mPresenter = new TWLoginPresenter(this);

        initAppData();
        //第一步：获取登录token
        mPresenter.getCodeToken(app_id,app_secret);
        initFragment();

    }

    /**
     * Both fragments go into the same container in one transaction, and neither is hidden here.
     * The ada fragment is added last, so it draws on top until changeFragment hides one of them.
     */
    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        loginByAdaFragment = TWLoginByAdaFragment.newInstance();
        loginByPhoneFragment = TWLoginByPhoneFragment.newInstance();
        transaction.add(R.id.center_view_main_rl, loginByPhoneFragment);
        transaction.add(R.id.center_view_main_rl, loginByAdaFragment);
        transaction.commit();
    }

    /**
     * Decides the direction by whether the ada fragment is hidden. Starting from the state
     * initFragment leaves (nothing hidden), the first call hides ada and shows phone, and the next
     * call swaps back. Each switch clears focus and the top error on the fragment being shown.
     */
    public void changeFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (loginByAdaFragment.isHidden()){
            transaction.hide(loginByPhoneFragment);
            transaction.show(loginByAdaFragment);
            loginByAdaFragment.clearFocus();
            loginByAdaFragment.hiddenTopErr();
        }else {
            transaction.hide(loginByAdaFragment);
            transaction.show(loginByPhoneFragment);
            loginByPhoneFragment.clearFocus();
            loginByPhoneFragment.hiddenTopErr();
        }

        transaction.commit();

    }

    @Override
    protected void initViews() {
        setStatusBarFullTransparent();
        setFitSystemWindow(false);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Older devices keep the
        // transparent status bar without dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        spareLLayout = findViewById(R.id.spare_layout);
        padLLayout = findViewById(R.id.pad_ll);
        padLLayout.setOnClickListener(this);
        bravimexIv = findViewById(R.id.iv_bravimex_top);

        AndroidAdjustResizeBugFix.assistActivity(this);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The top image is shrunk when the keyboard appears.
                keyBoardShowUpdate();
                isOpen = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isOpen = false;
                // Restoring the image waits 300 ms and happens only if no show event set isOpen
                // back to true in between. A hide followed by a show within 300 ms therefore
                // leaves the small image in place.
                new CountDownTimer(300,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        if(!isOpen){
                            keyBoardHiddenUpdate();
                        }
                    }
                }.start();
            }
        });
        // initData creates mPresenter before the EventBus registration. A sticky WeChatBackEvent
        // posted earlier is delivered as soon as the activity registers, and onDataSynEvent needs
        // the presenter.
        initData();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Web results are checked in a fixed order: ada, then phone, then user ticket, then the
        // existing userInfo, and otherwise the ada password is cleared. A result carrying both an
        // ada and a ticket only fills the ada field and does not log in.
        if(requestCode==OPEN_WEBVIEW_TAG){
            if(resultCode==Activity.RESULT_OK){
                String webResultAda = null,webResultPhone = null,webResultUserTicket = null;
                if (data != null) {
                    webResultAda = data.getStringExtra("tag_web_result_ada");
                    webResultPhone = data.getStringExtra("tag_web_result_phone");
                    webResultUserTicket = data.getStringExtra("tag_web_result_user_ticket");
                }
                if(!StringUtils.isEmpty(webResultAda)){
                    changeCurrentItem(0,webResultAda);
                }else if(!StringUtils.isEmpty(webResultPhone)){
                    changeCurrentItem(1,webResultPhone);
                }else if (!StringUtils.isEmpty(webResultUserTicket)) {
                    if (userInfo == null){
                        userInfo = new UserInfo();
                    }
                    userInfo.setUserTicket(webResultUserTicket);
                    // A ticket returned by the web page becomes a login of type 4, creating a
                    // fresh UserInfo if none is held yet.
                    userInfo.setLoginType(4);
                    setLoginSuccess(userInfo);
                }else if (userInfo != null ){
                    setLoginSuccess(userInfo);
                }else {
                    loginByAdaFragment.cleanPassword();
                }
            }
        }else if(requestCode == OPEN_SELECT_TAG){
            Log.w(LOG_TAG,"双户籍选择页面");
            if(resultCode==Activity.RESULT_OK){
                // The user chosen on the selection page replaces the stored one and goes straight
                // into the JWT step.
                userInfo =  data.getParcelableExtra("tag_result_user_info");
                setLoginSuccess(userInfo, false);
            }
        }

    }

    public void setLoginSuccess(UserInfo userInfo) {
        setLoginSuccess(userInfo,false);
    }

    public void setLcSuccess(String data){
        Intent intent = new Intent();
        intent.putExtra("login_result_data",data);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Shows the loading indicator, which stays until the public-key step or a JWT failure hides
     * it. It also stores userInfo, because getJWTBack and getJWTPublicKeyBack read the field
     * rather than a parameter. isdouble is not read.
     */
    public void setLoginSuccess(UserInfo userInfo, boolean isdouble) {
        showLoading();
        this.userInfo = userInfo;
        mPresenter.getJWTByUserTicket(userInfo.getUserTicket());
    }

    public void setLoginFail(String data) {
        Intent intent = new Intent();
        intent.putExtra("login_result_data",data);
        setResult(Activity.RESULT_CANCELED,intent);
        finish();
    }

    /**
     * Serialises an error into JSON with errcode, errmsg and result. The result is a map {"ada":
     * ada} when ada is non-null, otherwise the empty string.
     */
    public String getLoginFailResult(String code, String errmsg, String ada) {
        LoginHttpResult<Object> result = new LoginHttpResult<>();
        result.setErrcode(code);
        result.setErrmsg(errmsg);
        if (ada!=null){
            Map<String,String> map = new HashMap<>();
            map.put("ada",ada);
            result.setResult(map);
        }else {
            result.setResult("");
        }
        Gson gson = new Gson();
        String resultStr = gson.toJson(result);

        return resultStr;
    }

    /**
     * Uses the common error code from LoginCenterErrcodeEnum and no ada, so result is "".
     */
    private String getLoginFailResult(String errmsg){
        return getLoginFailResult(LoginCenterErrcodeEnum.COMMON.getErrcode(),errmsg,null);
    }

    @Override
    public void onClick(View view) {
        // A tap on the background layout goes to whichever fragment is on screen. If the ada
        // fragment is not visible, the phone fragment handles it.
        if (view.equals(padLLayout)){
            if (loginByAdaFragment.isVisible()){
                loginByAdaFragment.hiddenCount();
            }else {
                loginByPhoneFragment.hiddenCountRl();
            }
        }

    }

    /**
     * Sticky, so a WeChat result posted before this activity registered is still delivered, on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)   // 在ui线程执行
    public void onDataSynEvent(WeChatBackEvent event) {
            // A non-empty code starts the ticket request with flag "Y" under the loading
            // indicator. An empty code only hides the indicator.
            if (ObjectUtils.isNotEmpty(event.getCode())){
                showLoading();
                mPresenter.getUserTicketByWechatCode(event.getCode(),"Y");
            }else {
                hideLoading();
            }
    }

    private void initAppData(){
        // The UUID is generated once and kept under tag_uuid in shared preferences, so later
        // launches reuse it.
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString("tag_uuid"))){
            String uuid = UUIDUtils.getUUID();
            SPUtils.getInstance().put("tag_uuid",uuid);
        }
    }

    public void refReshTokenInfo(){
        mPresenter.getCodeToken(app_id,app_secret);
    }

    /**
     * 向对应面板填充内容
     * @param item 1为phone面板，其余为ada面板
     * @param str 填充内容
     */
    public void changeCurrentItem(int item,String str){
        if (item == 1){
            if (!StringUtils.isEmpty(str)){
                loginByPhoneFragment.setPhoneNumber(str);
            }
        }else {
            if (!StringUtils.isEmpty(str)){
                loginByAdaFragment.setAdaCount(str);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold,R.anim.fade_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getLoginToken(String code, AccessTokenInfo accessTokenInfo) {
        // On 200 with token info, the token is stored with a "Bearer " prefix, together with its
        // expiry and refresh token, and the user type is copied to AppModule. A 406 ends the
        // activity with a parameter error. Any other code is ignored.
        if ("200".equals(code)&&accessTokenInfo!=null){
            SPUtils.getInstance().put("access_token","Bearer "+accessTokenInfo.getAccessToken());
            SPUtils.getInstance().put("expire_time",accessTokenInfo.getExpireTime());
            SPUtils.getInstance().put("refresh_token",accessTokenInfo.getRefreshToken());
            AppModule.getInstance().userType = accessTokenInfo.getUserType();
        }else if ("406".equals(code)){
            setLoginFail(getLoginFailResult(getString(R.string.text_login_param_err)));
        }
    }

    //键盘弹出时缩小顶部图片
    public void keyBoardShowUpdate(){
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomll);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_small);
        bravimexIv.setLayoutParams(layoutParams);
    }

    public void keyBoardHiddenUpdate(){
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomar);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_nomar);
        bravimexIv.setLayoutParams(layoutParams);

    }

    @Override
    public void getJWTBack(String code, String data, UserInfo userInfo) {
        if ("200".equals(code)){
            // Only the JWT is copied from the callback's object into the stored userInfo, so the
            // ticket and login type set earlier are kept.
            this.userInfo.setJwtToken(userInfo.getJwtToken());
            mPresenter.getJWTPublicKey();
        }else {
            hideLoading();
            ToastUtils.showToast(R.string.text_server_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
        }

    }

    @Override
    public void getJWTPublicKeyBack(String publicKey) {
        hideLoading();
        // An empty key cannot verify anything, so the activity fails with the key error.
        if (StringUtils.isEmpty(publicKey)){
            ToastUtils.showToast(R.string.text_get_jwks_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
            return;
        }
        // On successful verification the result JSON has errcode "0", an empty errmsg, and a
        // result map holding jwtToken and loginType. A failed check ends with the JWT error.
        if (JwtUtil.verifyByPublicKey(userInfo.getJwtToken(),publicKey)){
            LoginHttpResult<Object> result = new LoginHttpResult<>();
            Map<String,Object> map = new HashMap<>();
            map.put("jwtToken",userInfo.getJwtToken());
            map.put("loginType",loginType);
            result.setResult(map);
            result.setErrcode("0");
            result.setErrmsg("");
            Gson gson = new Gson();
            setLcSuccess(gson.toJson(result));
        }else {
            setLoginFail(getLoginFailResult(getString(R.string.text_JWT_err)));
        }

    }

    @Override
    public void getSSOTokenBack(String code, String ada, String token) {
        hideLoading();
        // Any code other than 200 only removes the loading indicator.
        if ("200".equals(code)){
            //进入延期
            WebUtil.openLateRenewal(TWLoginActivity.this,ada,token);
        }
    }

    @Override
    public void loginData(String code, String msg, UserInfo userInfo) {
        loginData(code, msg, userInfo, false);
    }

    @Override
    public void loginData(String code, String msg, UserInfo userInfo, boolean businessHall) {
        hideLoading();
        // Success needs both code 200 and a non-empty userInfo. It marks the login as type 5 and
        // starts the JWT chain. Otherwise whatever userInfo came back, possibly null, is stored,
        // and ShowUserCenter shows a toast or dialog for the code, with the ada when one is
        // present.
        if ("200".equals(code)&&ObjectUtils.isNotEmpty(userInfo)){
            userInfo.setLoginType(5);
            setLoginSuccess(userInfo);
        }else {
            hideLoading();
            setUserInfo(userInfo);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext,null,4);
            if (userInfo != null ){
                showUserCenter.setAda(userInfo.getAda());
            }
            showUserCenter.showToastOrDialog(code);
        }
    }

    @Override
    public void doWechatLoginByCodeInfo(String code, String data, LoginInfo loginInfo) {

    }

    @Override
    public void regAcount(String code, String tel, UserInfo userInfo) {
        // The local callback object is marked type 5, and the phone number is recorded through
        // insertOrUpdateDbData. With an ada present, the loading indicator stays on while the
        // ticket is requested. Without an ada, the flow stops with a server-error toast.
        if ("200".equals(code)&&ObjectUtils.isNotEmpty(userInfo)){
            userInfo.setLoginType(5);
            mPresenter.insertOrUpdateDbData(tel,"");
            //成功
            if (StringUtils.isEmpty(userInfo.getAda())){
                //没有返回ada
                hideLoading();
                ToastUtils.showToast(R.string.text_server_err);
                Log.w(LOG_TAG,"后台注册接口没有返回ada号，请联系后台同事");
            }else {
                //执行 获取userTicket
                mPresenter.getUserTicketByAda(userInfo.getAda(),userInfo.getBravimexId());
            }
        }else {
            // Registration failure stores the returned userInfo and lets ShowUserCenter report the
            // code, without passing an ada.
            hideLoading();
            setUserInfo(userInfo);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext,null,4);
            showUserCenter.showToastOrDialog(code);
        }

    }

    public void getSSOToken(String tag){
        // The loading indicator shown here is hidden by getSSOTokenBack whatever its code.
        showLoading();
        mPresenter.getSSOToken(tag);
    }

    public void registerAcount(String phoneNumber){
        // The indicator stays on after a successful registration with an ada, because the ticket
        // request follows. It is hidden on failure or when no ada is returned.
        showLoading();
        mPresenter.registerCount(phoneNumber);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setUserInfo(UserInfo userInfo) {
        // Replaces the stored user without starting a login. The failure paths use it to keep what
        // the server returned.
        this.userInfo = userInfo;
    }
}
