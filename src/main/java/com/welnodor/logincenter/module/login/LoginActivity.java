/*
 * Runs a login screen that the host app opens for a result and that always ends with a JSON string
 * under "login_result_data": RESULT_OK after a verified JWT, RESULT_CANCELED otherwise. The
 * account and phone fragments share a pager that only the radio group moves. WeChat login goes out
 * as a WeChatClickEvent and comes back as a sticky WeChatBackEvent. Presenter callbacks, web
 * binding pages and the house selection page all feed a UserInfo into setLoginSuccess. From there
 * the steps run in order: bind WeChat if needed, fetch a JWT by user ticket, fetch the public key,
 * verify, then finish.
 */
package com.welnodor.logincenter.module.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.adapter.PageFragmentAdapter;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.model.WeChatBackEvent;
import com.welnodor.logincenter.model.WeChatClickEvent;
import com.welnodor.logincenter.utils.CheckApkExist;
import com.welnodor.logincenter.utils.JwtUtil;
import com.welnodor.logincenter.utils.NotchScreenUtil;
import com.welnodor.logincenter.utils.SoftKeyBoardListener;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UUIDUtils;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.widget.AndroidAdjustResizeBugFix;
import com.welnodor.logincenter.widget.FlexibleViewPager;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view: the presenter reports back through the ILoginView callbacks below,
 * and this class reacts by moving to the next step or ending the screen.
 */
public class LoginActivity extends BaseActivity implements ILoginView,View.OnClickListener  {

    private static final String LOG_TAG = "Login";
    /**
     * Request code for the web binding page; its result is read in onActivityResult.
     */
    public static final int OPEN_WEBVIEW_TAG = 333;
    /**
     * Request code for SelectHouseActivity, which opens when a WeChat account has a spouse
     * household.
     */
    public static final int OPEN_SELECT_TAG = 334;
    /**
     * Static, so the value outlives this instance and is shared by every LoginActivity; it is read
     * when the success JSON is built.
     */
    public static int loginType;

    //判断是否显示pad，输入框，控件，关闭按钮等信息
    private RadioGroup rgChannel = null;
    private RadioButton radioButton1 = null;
    private RadioButton radioButton2 = null;
    private View ivPaddingView,topView;
    private TextView topErrTv;
    private FlexibleViewPager viewPager;
    private ImageView wechatLoginIv,ivClose,bravimexIv;
    private LinearLayout wechatLl;
    private EditText codeED;
    private PageFragmentAdapter adapter = null;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private LoginByAdaFragment loginByAdaFragment;
    private LoginByPhoneFragment loginByPhoneFragment;
    private LoginPresenter mPresenter;
    private int showType;
    private String app_id,app_secret;
    private String app_channel_id;
    public LinearLayout spareLLayout, padLLayout;

    /**
     * Page index of the account fragment; onClick compares it with the pager's current page.
     */
    private int mIndex = 0;
    /**
     * Static flag the delayed keyboard-hide check reads, so a show that arrives inside the 300 ms
     * delay cancels the shrink-back.
     */
    private static boolean isOpen = false;
    private String unionId;

    /**
     * The temp fields hold an inactive WeChat binding's data while the confirm dialog is open;
     * callBackWeChatInvalid and loginData's bind branch read them later.
     */
    private String tempUserTicket = "";
    private String tempAda = "";
    private boolean tempIsMaster = false;
    private boolean tempIsNeedBindPhone = false;
    /**
     * The user being logged in; getJWTBack and getJWTPublicKeyBack require it to be set, which
     * setLoginSuccess(userInfo, false) does.
     */
    private UserInfo userInfo;
    /**
     * Set once a WeChat bind request has gone out, so the next success skips binding and goes
     * straight to the JWT.
     */
    private boolean isBind = false;
    /**
     * 顶部图片原始宽高
     */
    int width = 0;
    int height = 0;


    @Override
    protected int attachLayoutRes() {
        //这里进行设备判断
        showType  = AppModule.getInstance().showType;
        // showType 2 selects the landscape pad layout; any other value gives a portrait phone
        // layout, where pageThemes 0 picks the default theme and any other value picks the red
        // one.
        if(showType == 2){
            //pad横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            return R.layout.lc_activity_login_pad;
        } else {
            //手机竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            if(AppModule.getInstance().pageThemes == 0){
                return R.layout.lc_activity_login_phone;
            } else{
                return R.layout.lc_activity_login_phone_red;
            }
        }
    }

    /**
     * Reads the app credentials before the presenter exists, because getCodeToken sends them right
     * away; its answer arrives in getLoginToken.
     */
    private void initData() {
        app_id = AppModule.getInstance().app_id;
        app_secret = AppModule.getInstance().app_secret;
        app_channel_id = AppModule.getInstance().app_channel_id;
        mPresenter = new LoginPresenter(LoginActivity.this);
        initAppData();
        mPresenter.getCodeToken(app_id,app_secret);
        //初始化信息
        initViewPager();
    }
    /**
     * Turns off swiping, so pages change only through the radio group or changeCurrentItem. The
     * fragment order fixes index 0 as the account page and index 1 as the phone page.
     */
    private void initViewPager() {
        loginByAdaFragment = loginByAdaFragment.newInstance();
        loginByPhoneFragment = loginByPhoneFragment.newInstance();
        fragmentList.add(loginByAdaFragment);
        fragmentList.add(loginByPhoneFragment);
        adapter = new PageFragmentAdapter(super.getSupportFragmentManager(), fragmentList);

        viewPager.setCanScroll(false);
        viewPager.setAdapter(adapter);
    }
    @Override
    protected void initViews() {
        //全屏沉浸式-应该是手机，pad都是需要全屏沉浸式
        setStatusBarFullTransparent();
        //布局位于状态栏下方
        setFitSystemWindow(false);
        //布局延伸到状态栏，状态栏使用浅色背景下的深色图标
        if(Build.VERSION.SDK_INT >=23){
            // The light status bar flag needs API 23, so older devices keep the default icon
            // colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        spareLLayout = findViewById(R.id.spare_layout);
        padLLayout = findViewById(R.id.pad_ll);
        padLLayout.setOnClickListener(this);
        ivClose = findViewById(R.id.iv_close_view);
        ivClose.setOnClickListener(this);
        topErrTv = findViewById(R.id.tv_login_hint);
        topView = findViewById(R.id.top_view);
        bravimexIv = findViewById(R.id.iv_bravimex_top);
        wechatLl = findViewById(R.id.ll_wechat_outsize);
        wechatLoginIv = findViewById(R.id.iv_wechat_login);
        codeED = findViewById(R.id.ed_wechat_code);
        wechatLoginIv.setOnClickListener(this);

        rgChannel = (RadioGroup) findViewById(R.id.rg);
        radioButton1 = (RadioButton) findViewById(R.id.rdbtn1);
        radioButton2 = (RadioButton) findViewById(R.id.rdbtn2);
        // Every view must be looked up before showCloseButton and initData, because both use the
        // pager, the top view and the radio buttons straight away.
        viewPager = findViewById(R.id.vpList);
        //控制是否显示关闭按钮
        if(AppModule.getInstance().showCloseButton){
            showCloseButton();
        }
        // Records the logo's layout size as the layout file declares it.
        ViewGroup.LayoutParams layoutParams=bravimexIv.getLayoutParams();
        width = layoutParams.width;
        height = layoutParams.height;
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than the first button moves the pager to the phone page.
                if (checkedId == radioButton1.getId()) {
                    // 设置当前页面翻到第几页
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        //键盘监听
        AndroidAdjustResizeBugFix.assistActivity(this);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyBoardShowUpdate();
                isOpen = true;
            }

            @Override
            public void keyBoardHide(int height) {
                // Waits 300 ms before restoring the logo. If the keyboard shows again within that
                // time, isOpen is true again and the restore is skipped.
                isOpen = false;

                CountDownTimer countDownTimer = new CountDownTimer(300, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) { }
                    @Override
                    public void onFinish() {
                        if (!isOpen) {
                            keyBoardHiddenUpdate();
                        }
                    }
                }.start();
            }
        });

        // Must come after the views are found, since initViewPager sets the adapter on the pager
        // found above.
        initData();

        //注册事件总线
        EventBus.getDefault().register(this);

        // Checks whether the WeChat package is installed. The row is hidden with INVISIBLE, not
        // GONE, because isNeetBindWeChat treats only GONE as meaning a bind is pending.
        boolean isInstall = CheckApkExist.checkApkExist(this.getApplication(),"com.tencent.mm");

        if(AppModule.getInstance().useWechat && isInstall){
            wechatLl.setVisibility(View.VISIBLE);
        } else{
            wechatLl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web page returns at most one useful value, checked in this order: an account (fill
        // the account page and clear its password), a phone (fill the phone page), a user ticket
        // (log in as type 4). With none of these, an existing userInfo still goes on to login.
        if(requestCode == OPEN_WEBVIEW_TAG) {
            if (resultCode == RESULT_OK) {
                String ada = null, phone = null, userTicket = null;
                if(data != null){
                    ada = data.getStringExtra("tag_web_result_ada");
                    phone = data.getStringExtra("tag_web_result_phone");
                    userTicket = data.getStringExtra("tag_web_result_user_ticket");
                }
                if (!StringUtils.isEmpty(ada)) {
                    changeCurrentItem(0, ada);
                    loginByAdaFragment.cleanPassword();
                } else if(!StringUtils.isEmpty(phone)){
                    changeCurrentItem(1, phone);
                } else if(!StringUtils.isEmpty(userTicket)){
                    if(userInfo == null){
                        userInfo = new UserInfo();
                    }
                    userInfo.setUserTicket(userTicket);
                    userInfo.setLoginType(4);
                    setLoginSuccess(userInfo);
                } else {
                    if(userInfo != null){
                        setLoginSuccess(userInfo);
                    }
                }
            }
        } else if(requestCode == OPEN_SELECT_TAG){
            Log.w(LOG_TAG, "双户籍选择页面");
            if (resultCode == RESULT_OK) {
                // The house selection page returns the chosen user and whether WeChat still has to
                // be bound, and both go straight into the success path.
                userInfo = data.getParcelableExtra("tag_result_user_info");
                boolean isNeetBindWeChat =  data.getBooleanExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG,false);
                setLoginSuccess(userInfo,isNeetBindWeChat);
            }
        }
    }

    /**
     * Picks the bind-first path only while isNeetBindWeChat holds.
     */
    public void setLoginSuccess(UserInfo userInfo){
        if(isNeetBindWeChat()){
            setLoginSuccess(userInfo,true);
        } else {
            setLoginSuccess(userInfo,false);
        }
    }

    public boolean isNeetBindWeChat(){
       // True only when WeChat is enabled, the WeChat row was set to GONE by the not-bound reply,
       // and no bind has gone out yet.
       return  AppModule.getInstance().useWechat && wechatLl.getVisibility() == View.GONE && !isBind;
    }

    /**
     * Every successful finish goes through here with the JSON built in getJWTPublicKeyBack.
     */
    public void setLcSuccess(String data){
        Intent intent = new Intent();
        intent.putExtra("login_result_data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On the bind path, unionId must already be set by the WeChat reply. On the other path,
     * userInfo is stored because getJWTBack writes the token into it.
     */
    public void setLoginSuccess(UserInfo userInfo,boolean isBindWeChat){
        if(isBindWeChat){
            //需要绑定微信
            mPresenter.bindWeChat(unionId,userInfo.getUserTicket(),false);
            isBind = true;
        } else{
            this.userInfo = userInfo;
            mPresenter.getJWTByUserTicket(userInfo.getUserTicket());
        }
    }

    public void setLoginFail(String data){
        Intent intent = new Intent();
        intent.putExtra("login_result_data", data);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Example: USER_EXIT with ada "" gives result {"ada":""}, because only a null ada turns the
     * result into an empty string.
     */
    public String getLoginFailResult(String errorCode,String errorMessage,String ada){
        LoginHttpResult result = new LoginHttpResult();
        result.setErrcode(errorCode);
        result.setErrmsg(errorMessage);
        if(null != ada){
            Map<String,String> map = new HashMap<>();
            map.put("ada",ada);
            result.setResult(map);
        } else{
            result.setResult("");
        }
        Gson gson = new Gson();
        return gson.toJson(result);
    }

    private String getLoginFailResult(String errorMessage){
        return getLoginFailResult(LoginCenterErrcodeEnum.COMMON.getErrcode(),errorMessage,null);
    }

    private void initAppData(){
        // Creates the device id once; later launches find it in shared preferences and keep it.
        if(ObjectUtils.isEmpty(SPUtils.getInstance().getString("tag_uuid"))){
            String uuid = UUIDUtils.getUUID();
            SPUtils.getInstance().put("tag_uuid",uuid);
        }
    }
    public void refReshTokenInfo(){
        mPresenter.getCodeToken(app_id,app_secret);
    }
    private void initTopView(){
        // On API 29 and above the spacer height is a fixed 105 px. Below that the notch height is
        // used, or the status bar height when there is no notch.
        int statusBarHeight = NotchScreenUtil.getHasNotchSize(mContext);
        if (Build.VERSION.SDK_INT >= 29) {
            statusBarHeight = 105;
        } else if(statusBarHeight  == 0){
            statusBarHeight = BarUtils.getStatusBarHeight();
        }
        android.view.ViewGroup.LayoutParams layoutParams= topView.getLayoutParams();
        layoutParams.height= statusBarHeight;
        topView.setLayoutParams(layoutParams);
        // Selects the account button. Once the listener is registered, this also moves the pager
        // to page 0.
        radioButton1.setChecked(true);
    }

    /**
     * 关闭按钮显示
     */
    public void showCloseButton(){
        initTopView();
        ivClose.setVisibility(View.VISIBLE);
    }
    //类型0是手机号校验，类型1是微信绑定校验
    public void showTopErr(int type){
        topErrTv.setVisibility(View.VISIBLE);
        if(type == 0){
            topErrTv.setText(getText(R.string.text_login_phone_no_exit));
        } else{
            topErrTv.setText(getText(R.string.lc_text_wechat_no_bind_login));
        }
        // Without a close button, the top spacer has not been sized yet, so it is sized here.
        if(!AppModule.getInstance().showCloseButton){
            //如果没有关闭按钮 -
            ivClose.setVisibility(View.GONE);
            initTopView();
        }
    }
    /**
     * A value of 1 selects the phone page; any other value checks the account button and fills the
     * account field. Empty content leaves the field unchanged.
     */
    public void changeCurrentItem(int value, String content){
        // 设置当前页面翻到第几页
        viewPager.setCurrentItem(value);
        if(value == 1){
            radioButton2.setChecked(true);
            if(!StringUtils.isEmpty(content)){
                loginByPhoneFragment.setPhoneNumber(content);
            }
        } else{
            radioButton1.setChecked(true);
            if(!StringUtils.isEmpty(content)){
                loginByAdaFragment.setAdaCount(content);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        /* 设置activity关闭时切换动画 */
        overridePendingTransition(R.anim.hold, R.anim.fade_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销事件总线
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getLoginToken(String code, AccessTokenInfo loginInfo) {
        // Stores the app token as "Bearer <token>" with its expiry and refresh token. A 406 means
        // the app parameters were rejected and ends the screen; any other code is ignored.
        if("200".equals(code) && (null != loginInfo)) {
            SPUtils.getInstance().put("access_token", "Bearer " + loginInfo.getAccessToken());
            SPUtils.getInstance().put("expire_time",loginInfo.getExpireTime());
            SPUtils.getInstance().put("refresh_token", loginInfo.getRefreshToken());
            AppModule.getInstance().userType = loginInfo.getUserType();
        } else if("406".equals(code)){
            //登录失败
            setLoginFail(getLoginFailResult(getString(R.string.text_login_param_err)));
        }
    }

    /**
     * 键盘打开后页面更新
     */
    public void keyBoardShowUpdate(){
            // Shrinks the logo to its small dimensions while the keyboard is up.
            ViewGroup.LayoutParams layoutParams=bravimexIv.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomll);
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_small);
            bravimexIv.setLayoutParams(layoutParams);
    }

    /**
     * 键盘隐藏后页面更新
     */
    public void keyBoardHiddenUpdate(){
            ViewGroup.LayoutParams layoutParams=bravimexIv.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomar);
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_nomar);
            bravimexIv.setLayoutParams(layoutParams);
            // After restoring the logo, clears focus in whichever fragment the radio group shows.
            if(radioButton1.isChecked()){
                loginByAdaFragment.clearFocus();
            } else{
                loginByPhoneFragment.clearFocus();
            }
    }
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View view) {
        // With mIndex 0, a tap on the pad area goes to the account fragment when page 0 is shown
        // and to the phone fragment otherwise.
        if(view.equals(padLLayout)){
            if(viewPager.getCurrentItem() == mIndex){
                loginByAdaFragment.hiddenCount();
            } else{
                loginByPhoneFragment.hiddenCountRl();
            }
        } else if(view.equals(ivClose)){
            setLoginFail(getLoginFailResult(LoginCenterErrcodeEnum.USER_EXIT.getErrcode(), getString(R.string.text_login_exit_err),""));
        } else if(view.equals(wechatLoginIv)){
            // Checks the install again at tap time. The code comes back as a WeChatBackEvent, and
            // the loading indicator stays on until then.
            boolean isInstall = CheckApkExist.checkApkExist(this.getApplication(),"com.tencent.mm");
            if(!isInstall){
                SimpleDiloag.oKDialog(mContext,getString(R.string.lc_text_wechat_no_install),"",getString(R.string.text_dialog_btn_know),null);
            } else {
                showLoading();
                EventBus.getDefault().post(new WeChatClickEvent());
            }
        }
    }

    /**
     * An empty code ends the wait without a request. A non-empty code is exchanged for a user
     * ticket, whose answer arrives in doWechatLoginByCodeInfo.
     */
    @Subscribe ( sticky = true, threadMode = ThreadMode.MAIN )
    public void onDataSynEvent(WeChatBackEvent event) {
        if(ObjectUtils.isNotEmpty(event.getCode())){
            showLoading();
            mPresenter.getUserTicketByWechatCode(event.getCode(),"Y");
        } else{
            hideLoading();
        }
    }

    @Override
    public void getJWTBack(String code, String result, UserInfo info) {
        // Copies only the JWT into the existing userInfo, so the login type and ticket set earlier
        // are kept.
        if("200".equals(code)){
            //获取公钥
            userInfo.setJwtToken(info.getJwtToken());
            mPresenter.getJWTPublicKey();
        } else{
            hideLoading();
            ToastUtils.showToast(R.string.text_server_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
        }
    }

    @Override
    public void getJWTPublicKeyBack(String publicKey) {
        hideLoading();
        // An empty key fails the login. Otherwise the token must verify against it before any
        // success result is returned.
        if(StringUtils.isEmpty(publicKey)){
            ToastUtils.showToast(R.string.text_get_jwks_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
        } else{
            //验证JWT是否正确
            if(JwtUtil.verifyByPublicKey(userInfo.getJwtToken(),publicKey)){
                // Builds a success payload with errcode "0", an empty message and a map of
                // jwtToken and loginType.
                LoginHttpResult result = new LoginHttpResult();
                Map<String,Object> map = new HashMap<>();
                map.put("jwtToken",userInfo.getJwtToken());
                // loginType is the static field, set to 4 by a WeChat login and to 5 by an ada or
                // phone login.
                map.put("loginType",loginType);
                result.setResult(map);
                result.setErrcode("0");
                result.setErrmsg("");
                Gson gson = new Gson();
                String resultStr = gson.toJson(result);
                setLcSuccess(resultStr);
            } else{
                //验证失败
                setLoginFail(getLoginFailResult(getString(R.string.text_JWT_err)));
            }

        }
    }

    @Override
    public void doWechatLoginByCodeInfo(String code,String unionId, LoginInfo loginInfo) {
        if("200".equals(code)){
            loginType = 4;
            this.unionId = loginInfo.getUnionId();
            // A ticket at the top level means a single account. With no ticket, the user list
            // below is used.
            if(loginInfo != null && !StringUtils.isEmpty(loginInfo.getUserTicket())){
                //判断ada是否有效
                if(loginInfo.isActiveStatus()){
                    userInfo = new UserInfo();
                    userInfo.setLoginType(4);
                    userInfo.setUserTicket(loginInfo.getUserTicket());
                    //判断是否已经绑定手机
                    if(!loginInfo.isBindPhone()){
                        //根据中间件返回身份，需要转化为H5需要的身份，1是业主，2是家人
                        int isMaster = loginInfo.isMaster()?1:2;
                        //跳转webview绑定手机
                        WebUtil.openWechatBindAda(LoginActivity.this, loginInfo.getUserTicket(), isMaster,this.unionId,"N",OPEN_WEBVIEW_TAG);
                    } else{
                        setLoginSuccess(userInfo,false);
                    }
                } else{
                    // An inactive account stashes its data and asks the user first; the answer is
                    // handled in callBackWeChatInvalid.
                    tempUserTicket = loginInfo.getUserTicket();
                    tempIsNeedBindPhone = loginInfo.isBindPhone();
                    tempIsMaster = loginInfo.isMaster();
                    tempAda = loginInfo.getAda();
                    SimpleDiloag.oKCancelDialog(mContext,getString(R.string.text_dialog_title),getString(R.string.lc_text_wechat_bind_invalid),getString(R.string.lc_text_yes),getString(R.string.lc_text_no),false,callBackWeChatInvalid);
                }
            } else{
                ArrayList<LoginInfo.LoginUser> loginUserList = (ArrayList<LoginInfo.LoginUser>) loginInfo.getUsersInfo();
                if(loginInfo.isHasSpouse()){
                    //双户籍
                    Log.w(LoginActivity.LOG_TAG, "双户籍");
                    // The selection page reads the account, ticket and unionId from AppModule, and
                    // the flag sent with it asks for a WeChat bind after the choice.
                    AppModule.getInstance().ada = loginInfo.getAda();
                    AppModule.getInstance().userTicket = loginInfo.getUserTicket();
                    AppModule.getInstance().unionId = this.unionId;
                    Intent intent = new Intent(mContext, SelectHouseActivity.class);
                    intent.putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, loginUserList);
                    intent.putExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG,true);
                    startActivityForResult(intent, OPEN_SELECT_TAG);
                } else{
                    // Without a spouse household, only the first listed user is used.
                    LoginInfo.LoginUser temp = loginUserList.get(0);
                    userInfo = new UserInfo();
                    userInfo.setLoginType(4);
                    userInfo.setUserTicket(temp.getUserTicket());
                    if(!temp.isBindPhone()){
                        int isMaster = temp.isMaster()?1:2;
                        //跳转webview绑定手机
                        WebUtil.openWechatBindAda(LoginActivity.this, temp.getUserTicket(), isMaster,this.unionId,"Y",OPEN_WEBVIEW_TAG);
                    } else{
                        setLoginSuccess(userInfo,false);
                    }
                }
            }
        } else if(LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(code)){
            //进入绑定微信模块
            showTopErr(1);
            this.unionId = unionId;
            AppModule.getInstance().unionId = this.unionId;
            Log.w(LoginActivity.LOG_TAG, "未绑定云服务");
            wechatLl.setVisibility(View.GONE);
            hideLoading();
        }else {
            hideLoading();
            if(loginInfo != null){
                AppModule.getInstance().ada = loginInfo.getAda();
                AppModule.getInstance().userTicket = loginInfo.getUserTicket();
            }
            // Stores the account and ticket first so the dialog and callBack4 can reach them
            // through AppModule.
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, getCallBackList(),4);
            showUserCenter.setAda(AppModule.getInstance().ada);
            showUserCenter.showToastOrDialog(code);
        }
    }

    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList(){
        // Slots 0 to 2 are null, so only the fourth slot has a handler.
        List<SimpleDiloag.DialogSimpleCallBack> callBacksList = new ArrayList<>();
        callBacksList.add(null);
        callBacksList.add(null);
        callBacksList.add(null);
        callBacksList.add(callBack4);
        return  callBacksList;
    }

    /**
     * 判断token是否过期
     */
    private SimpleDiloag.DialogSimpleCallBack callBack4 = new SimpleDiloag.DialogSimpleCallBack() {
        //userToken过期
        @Override
        public void callBack(int type, boolean isChecked) {
            //这里点击了确定
            if (type == 0 && !StringUtils.isEmpty(AppModule.getInstance().ada)) {
                // On confirm with a known account, the screen ends with the expiry code and that
                // account in the result.
                setLoginFail(getLoginFailResult(LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode(), getString(R.string.text_ada_time_out_title), AppModule.getInstance().ada));
            }
        }
    };

    @Override
    public void loginData(String code, String msg, UserInfo loginDataBean) {
        loginData(code,msg,loginDataBean,false);
    }

    @Override
    public void loginData(String code, String msg, UserInfo loginDataBean,boolean isBindWeChat) {
        // The bind branch fills in the account and master flag from the stashed WeChat data when
        // the reply has no account, then opens the binding page. Its result comes back through
        // onActivityResult.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(loginDataBean)) {
            if(isBindWeChat){
                //处理绑定微信
                if(StringUtils.isEmpty(loginDataBean.getAda())){
                    loginDataBean.setAda(tempAda);
                    loginDataBean.setMaster(tempIsMaster);
                }
                hideLoading();
                setUserInfo(loginDataBean);
                //根据中间件返回身份，需要转化为H5需要的身份，1是业主，2是家人
                int isMaster = loginDataBean.isMaster()?1:2;
                WebUtil.openWechatBindAda(LoginActivity.this, loginDataBean.getUserTicket(), isMaster,this.unionId,"N",OPEN_WEBVIEW_TAG);
            } else{
                //设置3是访密码登录，4是微信登录，5是ada登录，6是手机号登录
                loginDataBean.setLoginType(5);
                loginType = 5;
                setLoginSuccess(loginDataBean);
            }
        } else {
            hideLoading();
            // Stores the reply even on failure, which may be null. ShowUserCenter gets the account
            // only when the reply is present.
            setUserInfo(loginDataBean);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, null,4);
            if(loginDataBean != null){
                showUserCenter.setAda(loginDataBean.getAda());
            }
            showUserCenter.showToastOrDialog(code);
        }
    }
    @Override
    public void regAcount(String code, String account,UserInfo userInfo) {
        // On success, records the account through the presenter. A reply with no user ticket stops
        // with a server error; otherwise it continues as a normal account login through loginData.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(userInfo)) {
            //设置3是访密码登录，4是微信登录，5是ada登录，6是手机号登录
            userInfo.setLoginType(5);
            mPresenter.insertOrUpdateDbData(account, "");
            if(StringUtils.isEmpty(userInfo.getUserTicket())){
                hideLoading();
                ToastUtils.showToast(R.string.text_server_err);
                Log.w(LoginActivity.LOG_TAG, "后台注册接口没有返回ada号，请联系后台同事");
            } else{
                loginData("200", "",userInfo);
            }
        } else {
            hideLoading();
            setUserInfo(userInfo);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, null,4);
            showUserCenter.showToastOrDialog(code);
        }
    }
    /**
     * Shows loading before the request; the failure branches of the result callbacks hide it.
     */
    public void registerAcount(String phone){
        showLoading();
        mPresenter.registerCount(phone);
    }

    /**
     * 微信失效-弹窗
     */
    private SimpleDiloag.DialogSimpleCallBack callBackWeChatInvalid = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int type, boolean isChecked) {
            //这里点击了确定
            if (type == 0) {
                showLoading();
                mPresenter.bindWeChat(unionId,tempUserTicket,!tempIsNeedBindPhone);
            } else {
                hideLoading();
            }
        }
    };
}
