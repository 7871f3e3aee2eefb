/*
 * Runs a login screen with two pages, an ADA account page and a phone page, plus a WeChat login,
 * and turns a successful login into a verified JWT that it hands back to the calling activity.
 * initViews wires the views, then initData creates LoginPresenter, asks for an access token and
 * builds the pager. Presenter results come back through the ILoginView callbacks, and the success
 * paths here lead to setLoginSuccess. That method either binds WeChat or requests a JWT by user
 * ticket; getJWTBack and getJWTPublicKeyBack then verify the token and finish through setLcSuccess
 * or setLoginFail. userInfo, unionId, the temp fields and the static loginType and isOpen are
 * shared between these steps, and the WeChat auth code arrives as a sticky EventBus event.
 */
package com.welnodor.logincenter.module.hklogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.welnodor.logincenter.model.LanguageClickEvent;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.model.WeChatBackEvent;
import com.welnodor.logincenter.module.login.ILoginView;
import com.welnodor.logincenter.module.login.LoginPresenter;
import com.welnodor.logincenter.module.login.SelectHouseActivity;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CheckApkExist;
import com.welnodor.logincenter.utils.JwtUtil;
import com.welnodor.logincenter.utils.LanguageUtils;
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
 * LoginPresenter reports back through the overridden ILoginView methods, and this activity handles
 * clicks itself for the pad background and the WeChat icon.
 */
public class LoginActivityHK extends BaseActivity implements ILoginView, View.OnClickListener {

    private static final String LOG_TAG = "Login";
    private String app_id;
    private String app_channel_id;
    private String app_secret;
    private RadioGroup rgChannel = null;
    private RadioButton radioButton1 = null;
    private RadioButton radioButton2 = null;
    private View topView;
    private LoginPresenter mPresenter;
    private LinearLayout wechatLl;
    private ImageView wechatLoginIv;
    private String unionId;
    /**
     * Request code for web pages opened through WebUtil; onActivityResult reads their ada, phone
     * or user-ticket extras.
     */
    public static final int OPEN_WEBVIEW_TAG = 333;
    /**
     * Request code for SelectHouseActivity; its result carries the chosen UserInfo and whether
     * WeChat still has to be bound.
     */
    public static final int OPEN_SELECT_TAG = 334;


    private ImageView bravimexIv;

    private View ivPaddingView;

    public LinearLayout padLLayout;


    /**
     * Set to 4 by the WeChat code login and written into the success JSON by getJWTPublicKeyBack.
     * Because it is static, its value outlives this instance, for example across refresh().
     */
    public static int loginType;

    private int showType;

    private FlexibleViewPager viewPager;
    private PageFragmentAdapter adapter = null;
    private List<Fragment> fragmentList = new ArrayList<>();
    private LoginByPhoneFragmentHK loginByPhoneFragment;
    private LoginByAdaFragmentHK loginByAdaFragment;
    private EditText codeED;
    /**
     * Page index of the ADA page; showTopErr and the pad click handler compare against it to
     * decide which fragment to address.
     */
    private int mIndex = 0;
    /**
     * The temp fields hold the data from an inactive WeChat binding until the user answers
     * callBackWeChatInvalid; loginData's bind branch takes ada and master from them when the
     * response lacks an ada.
     */
    private String tempUserTicket = "";
    private String tempAda = "";
    private boolean tempIsMaster = false;
    private boolean tempIsNeedBindPhone = false;
    /**
     * Set after the first bindWeChat call from setLoginSuccess, so isNeetBindWeChat returns false
     * afterwards and the next success goes straight to the JWT request.
     */
    private boolean isBind = false;
    private boolean isDebug;



    private TextView topDisplayTv;
    private LinearLayout topDisplayLLayout;
    private LinearLayout topErrHint;
    private TextView topErrTv;
    public LinearLayout spareLLayout;
    private TextView changeLanguageTv;

    @Override
    protected int attachLayoutRes() {
         // showType 2: pad layout in landscape, 1: phone layout in portrait
         if (AppModule.getInstance().showType == 2) {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
             return R.layout.lc_activity_login_pad;
         } else if (AppModule.getInstance().showType == 1) {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
             return R.layout.lc_hk_activity_login_phone;
         } else {
             return R.layout.lc_hk_activity_login_phone;
         }
    }

    /**
     * The presenter must exist before getCodeToken, and initAppData stores the device UUID first
     * so it is in preferences before the token request goes out.
     */
    private void initData() {
        app_id = AppModule.getInstance().app_id;
        app_secret = AppModule.getInstance().app_secret;
        app_channel_id = AppModule.getInstance().app_channel_id;
        mPresenter = new LoginPresenter(this);
        initAppData();
        mPresenter.getCodeToken(app_id, app_secret);

        initViewPager();
    }

    /**
     * The ADA fragment is added first, so page 0 is ADA and page 1 is phone; this matches
     * radioButton1/radioButton2 and the index used by changeCurrentItem and selectCodeNumber.
     * Swiping is disabled, so only code changes the page.
     */
    private void initViewPager() {
        loginByAdaFragment = LoginByAdaFragmentHK.newInstance();
        loginByPhoneFragment = LoginByPhoneFragmentHK.newInstance();
        fragmentList.add(loginByAdaFragment);
        fragmentList.add(loginByPhoneFragment);
        adapter = new PageFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        // Draws the layout under a transparent status bar with dark status-bar icons on API 23 and
        // above; showTopErr later sizes topView to cover that area.
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        isDebug = AppModule.getInstance().isDebug;
        spareLLayout = findViewById(R.id.spare_layout);
        padLLayout = findViewById(R.id.pad_ll);
        padLLayout.setOnClickListener(this);
        topErrHint = findViewById(R.id.top_err_hint);
        topErrTv = findViewById(R.id.tv_login_hint);
        topDisplayLLayout = findViewById(R.id.top_display_err);
        topDisplayTv = findViewById(R.id.tv_display_err);
        ivPaddingView = findViewById(R.id.iv_padding_view);
        topView = findViewById(R.id.top_view);
        bravimexIv = findViewById(R.id.iv_bravimex_top);
        wechatLl = findViewById(R.id.ll_wechat_outsize);
        wechatLoginIv = findViewById(R.id.iv_wechat_login);

        codeED = findViewById(R.id.ed_wechat_code);

        wechatLoginIv.setOnClickListener(this);

        rgChannel = (RadioGroup)findViewById(R.id.rg);
        radioButton1 = (RadioButton)findViewById(R.id.rdbtn1);
        radioButton2 = (RadioButton)findViewById(R.id.rdbtn2);

        viewPager = findViewById(R.id.vpList);

        changeLanguageTv = findViewById(R.id.select_language_tv);

        if (AppModule.getInstance().enableSelectLaguage) {
            changeLanguageTv.setVisibility(View.VISIBLE);
        }


        // Keeps the logo's initial layout width and height in the width and height fields.
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        width = layoutParams.width;
        height = layoutParams.height;


        //实例化单选按钮监听器事件
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            //重写onCheckedChanged方法
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the page first hides any top display error left from the other page.
                hiddenTopErr();
                if (checkedId == radioButton1.getId()) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }

        });
        // The keyboard listener shrinks the logo when the keyboard opens and restores it when it
        // closes.
        AndroidAdjustResizeBugFix.assistActivity(this);
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {

                        keyBoardShowUpdate();
                        isOpen = true;

                    }

                    @Override
                    public void keyBoardHide(int height) {
                        // The restore is delayed by 300 ms and only runs if the keyboard has not
                        // reopened. Example: a hide at 0 ms followed by a show at 100 ms sets
                        // isOpen back to true, so the check at 300 ms skips the restore and the
                        // logo does not flicker.
                        isOpen = false;
                        new CountDownTimer(300, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (!isOpen) {
                                    keyBoardHiddenUpdate();
                                }
                            }

                        }.start();


                    }
                });
        // initData runs after viewPager is found, because initViewPager uses it. Registration
        // comes after the presenter exists, because a pending sticky WeChatBackEvent is delivered
        // at registration and onDataSynEvent calls mPresenter.
        initData();
        EventBus.getDefault().register(this);


        // The WeChat row is shown only when the feature is enabled and the WeChat package is
        // installed; INVISIBLE keeps its space in the layout.
        boolean hasIn = CheckApkExist.checkApkExist(getApplication(), "com.tencent.mm");
        if (AppModule.getInstance().useWechat && hasIn) {
            wechatLl.setVisibility(View.VISIBLE);
        } else {
            wechatLl.setVisibility(View.INVISIBLE);
        }

        changeLanguageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text decides the switch: "English" selects language type 2, "中文"
                // selects type 1, and any other text does nothing. refresh() then recreates the
                // screen so the new locale is applied.
                String language = changeLanguageTv.getText().toString();
                if (language.equals("English")) {
                    toSetLanguage(2);
                    refresh();
                } else if (language.equals("中文")) {
                    toSetLanguage(1);
                    refresh();
                }
            }
        });

    }

    /**
     * Finishing and starting a new instance reloads every layout and string in the current locale;
     * the overridden finish adds the fade exit animation.
     */
    private void refresh() {
        finish();
        Intent intent = new Intent(LoginActivityHK.this, LoginActivityHK.class);
        startActivity(intent);
    }

    /**
     * The type is always persisted, but the locale is only changed when it differs from the
     * current one.
     */
    private void toSetLanguage(int languageType) {
        if (!LanguageUtils.isSameLanguage(this, languageType)) {
            LanguageUtils.setLocale(this, languageType);
            LanguageUtils.putLanguageType(languageType);
        }else {
            LanguageUtils.putLanguageType(languageType);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked in priority order: ada, then phone, then user ticket, then an existing userInfo,
        // otherwise the password is cleared. Example: a result with both ada and phone fills only
        // the ADA page.
        if (requestCode == OPEN_WEBVIEW_TAG) {
            if (resultCode == Activity.RESULT_OK) {

                String ada = null;
                String phone = null;
                String userTicket = null;
                if (data != null) {
                    ada = data.getStringExtra("tag_web_result_ada");
                    phone = data.getStringExtra("tag_web_result_phone");
                    userTicket = data.getStringExtra("tag_web_result_user_ticket");
                }
                if (!StringUtils.isEmpty(ada)) {
                    changeCurrentItem(0, ada);
                } else if (!StringUtils.isEmpty(phone)){
                    changeCurrentItem(1, phone);
                } else if (!StringUtils.isEmpty(userTicket)) {
                    // A ticket returned by the web page becomes a type-4 login, reusing userInfo
                    // when it already exists.
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    userInfo.setUserTicket(userTicket);
                    userInfo.setLoginType(4);
                   setLoginSuccess(userInfo);
                } else if (userInfo != null) {
                    setLoginSuccess(userInfo);
                } else {
                    loginByAdaFragment.cleanPassword();
                }
            }
        } else if (requestCode == OPEN_SELECT_TAG) {
            Log.w(LOG_TAG, "双户籍选择页面");
             if (resultCode == Activity.RESULT_OK) {
                 // The selection page returns the chosen user and its own flag, which overrides
                 // the isNeetBindWeChat check.
                 userInfo =  data.getParcelableExtra("tag_result_user_info");
                 boolean isNeetBindWechat = data.getBooleanExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG, false);
                 setLoginSuccess(userInfo, isNeetBindWechat);
             }
        }

    }


    /**
     * Decides whether WeChat must be bound before the JWT request, based on isNeetBindWeChat.
     */
    public void setLoginSuccess(UserInfo userInfo) {
        if (isNeetBindWeChat()) {
            setLoginSuccess(userInfo, true);
        } else {
            setLoginSuccess(userInfo, false);
        }
    }

    /**
     * True only when WeChat is enabled, the row has been set to GONE (which showTopErr(1) does
     * after a "WeChat not bound" reply) and no bind has been done yet. A user who hit that error
     * and then logged in another way gets the stored unionId bound to the account.
     */
    public boolean isNeetBindWeChat() {
        return AppModule.getInstance().useWechat && wechatLl.getVisibility() == View.GONE && !isBind;
    }

    /**
     * Returns the JSON string to the caller under "login_result_data" with RESULT_OK and closes
     * the screen.
     */
    public void setLcSuccess(String data) {
        Intent intent = new Intent();
        intent.putExtra("login_result_data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The bind branch does not request the JWT and does not replace this.userInfo. It only sets
     * isBind, so a later one-argument call goes straight to the JWT branch. The JWT branch stores
     * userInfo first because getJWTBack writes the token into it.
     */
    public void setLoginSuccess(UserInfo userInfo, boolean isNeetBindWeChat) {
        if (isNeetBindWeChat) {
            mPresenter.bindWeChat(unionId, userInfo.getUserTicket(), false);
            isBind = true;
        } else {
            this.userInfo = userInfo;
            mPresenter.getJWTByUserTicket(userInfo.getUserTicket());
        }
    }

    /**
     * Same extra key as setLcSuccess, but with RESULT_CANCELED.
     */
    public void setLoginFail(String data) {
        Intent intent = new Intent();
        intent.putExtra("login_result_data", data);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * When ada is given, result is a map {"ada": ada}; otherwise it is an empty string. Example:
     * callBack4 passes the member-expiry errcode and the stored ada, so the caller can read which
     * account expired.
     */
    public String getLoginFailResult(String code, String msg, String ada) {
        LoginHttpResult loginHttpResult = new LoginHttpResult();
        loginHttpResult.setErrcode(code);
        loginHttpResult.setErrmsg(msg);
        if (ada != null) {
            Map<String, String> map = new HashMap<>();
            map.put("ada", ada);
            loginHttpResult.setResult(map);
        } else {
            loginHttpResult.setResult("");
        }
        String result = new Gson().toJson(loginHttpResult);
        return result;
    }

    /**
     * Uses the COMMON errcode and no ada.
     */
    private String getLoginFailResult(String msg) {
        String result = getLoginFailResult(LoginCenterErrcodeEnum.COMMON.getErrcode(), msg, null);
        return  result;
    }


    /**
     * The UUID is created once and persisted under "tag_uuid"; later starts find it and keep the
     * same value.
     */
    private void initAppData() {
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString("tag_uuid"))) {
            String uuid = UUIDUtils.getUUID();
            SPUtils.getInstance().put("tag_uuid", uuid);
        }

    }

    /**
     * Repeats the startup token request with the same app id and secret.
     */
    public void refReshTokenInfo() {
        mPresenter.getCodeToken(app_id, app_secret);
    }


    /**
     * errCode 0 shows the "phone does not exist" text. Any other value shows the WeChat-not-bound
     * text and sets the WeChat row to GONE, which isNeetBindWeChat depends on.
     */
    public void showTopErr(int errCode) {
        ivPaddingView.setVisibility(View.VISIBLE);
        topErrHint.setVisibility(View.VISIBLE);
        if (errCode == 0) {
            topErrTv.setText(getString(R.string.text_hk_login_phone_no_exit));
        } else {
            topErrTv.setText(getString(R.string.lc_text_wechat_no_bind_login));
            wechatLl.setVisibility(View.GONE);
        }

        // topView is sized to the notch height, or to the status bar height when there is no
        // notch, so the hint sits below it.
        int notchHeight = NotchScreenUtil.getHasNotchSize(mContext);
        int paddingHeight = 0;
        if (notchHeight == 0) {
            paddingHeight = BarUtils.getStatusBarHeight();
        } else {
            paddingHeight = notchHeight;
        }
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = paddingHeight;
        topView.setLayoutParams(layoutParams);

        // The RadioGroup listener only fires on a change, so the page is also set directly in case
        // radioButton1 was already checked.
        radioButton1.setChecked(true);
        viewPager.setCurrentItem(mIndex);


    }

    /**
     * When the text equals the overdue string, its tail becomes a clickable, coloured, bold link:
     * the last 7 characters in English, otherwise the last 2. Example: a 30-character English
     * message gets spans from 23 to 30. LinkMovementMethod is needed for the span to receive
     * clicks.
     */
    public void topDisplayErr(String errInfo) {
        topDisplayLLayout.setVisibility(View.VISIBLE);
        if (getString(R.string.lc_hk_phone_overdue).equals(errInfo)) {
            int startSelectIndex;
            String language = getResources().getConfiguration().locale.getLanguage();
            if (language.equals("en")) {
               startSelectIndex = errInfo.length() - 7;
            } else {
                startSelectIndex = errInfo.length() - 2;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(errInfo);
            RenewalTextClick renewalTextClick = new RenewalTextClick();
            spannableStringBuilder.setSpan(renewalTextClick, startSelectIndex, errInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.c_login_button));
            spannableStringBuilder.setSpan(foregroundColorSpan, startSelectIndex, errInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableStringBuilder.setSpan(styleSpan, startSelectIndex, errInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topDisplayTv.setMovementMethod(LinkMovementMethod.getInstance());
            topDisplayTv.setText(spannableStringBuilder);
        } else {
            topDisplayTv.setText(errInfo);
        }
    }

    public void hiddenTopErr() {
        topDisplayLLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the radio button in step with the page and pre-fills the account; an empty account
     * leaves the field as it is.
     */
    public void changeCurrentItem(int index, String account) {
        viewPager.setCurrentItem(index);
        if (index == 1) {
            radioButton2.setChecked(true);
            if (!StringUtils.isEmpty(account)) {
                loginByPhoneFragment.setPhoneNumber(account);
            }
        } else {
            radioButton1.setChecked(true);
            if (!StringUtils.isEmpty(account)) {
                loginByAdaFragment.setAdaCount(account);
            }
        }
    }


    /**
     * Shared by the keyboard show and hide callbacks so the delayed restore can tell whether the
     * keyboard reopened.
     */
    private static boolean isOpen;

    /**
     * Every exit path, success or failure, goes through this and gets the fade exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * On "200" the token is stored with a "Bearer " prefix together with its expiry, refresh token
     * and user type. "406" ends the screen with a parameter error. Any other code is ignored.
     */
    @Override
    public void getLoginToken(String errcode, AccessTokenInfo accessTokenInfo) {
        if ("200".equals(errcode) && accessTokenInfo != null) {
            SPUtils.getInstance().put("access_token", "Bearer " + accessTokenInfo.getAccessToken());

            SPUtils.getInstance().put("expire_time", accessTokenInfo.getExpireTime());
            SPUtils.getInstance().put("refresh_token", accessTokenInfo.getRefreshToken());
            AppModule.getInstance().userType = accessTokenInfo.getUserType();

        } else if ("406".equals(errcode)) {
            setLoginFail(getLoginFailResult(getString(R.string.text_login_param_err)));
        }

    }

    /**
     * Switches the logo to the smaller dimensions while the keyboard is open.
     */
    public void keyBoardShowUpdate() {
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        int newHeight = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_hk_height_nomll);
        layoutParams.height = newHeight;
        int newWidth = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_hk_width_small);
        layoutParams.width = newWidth;
        bravimexIv.setLayoutParams(layoutParams);
    }

    /**
     * Restores the normal logo size and clears focus on the visible page, chosen by which radio
     * button is checked.
     */
    public void keyBoardHiddenUpdate() {
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        int newHeight = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_hk_height_nomar);
        layoutParams.height = newHeight;
        int newWidth = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_hk_width_nomar);
        layoutParams.width = newWidth;
        bravimexIv.setLayoutParams(layoutParams);


        if (radioButton1.isChecked()) {
            loginByAdaFragment.clearFocus();
        } else {
            loginByPhoneFragment.clearFocus();
        }
    }

    int width = 0;
    int height = 0;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private UserInfo userInfo;


    @Override
    public void onClick(View view) {

        // A tap on the pad background tells the visible page's fragment to hide its account list.
        if (view.equals(padLLayout)) {
            if (viewPager.getCurrentItem() == mIndex) {
                loginByAdaFragment.hiddenCount();
            } else {
                loginByPhoneFragment.hiddenCountRl();
            }

        } else if (view.equals(wechatLoginIv)) {
            // Installation is checked again at click time, because the app may have been removed
            // after the row was shown.
            boolean hasInstallWeChat = CheckApkExist.checkApkExist(getApplication(), "com.tencent.mm");
            if (!hasInstallWeChat) {
                SimpleDiloag.oKDialog(mContext, getString(R.string.lc_text_wechat_no_install), "", getString(R.string.text_dialog_btn_know), null);
                return;
            }
            // Loading stays visible until onDataSynEvent or a presenter callback hides it.
            showLoading();
            LanguageClickEvent languageClickEvent = new LanguageClickEvent();
            EventBus.getDefault().post(languageClickEvent);


        }
    }

    /**
     * The sticky event is removed so it is not delivered again when this screen registers later,
     * for example after refresh(). A non-empty code is exchanged for a user ticket with "Y"; an
     * empty code only hides loading.
     */
    @Subscribe(sticky =  true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(WeChatBackEvent weChatBackEvent) {
        EventBus.getDefault().removeStickyEvent(weChatBackEvent);
        if (ObjectUtils.isNotEmpty(weChatBackEvent.getCode())) {
            showLoading();
            mPresenter.getUserTicketByWechatCode(weChatBackEvent.getCode(), "Y");
        } else {
            hideLoading();
        }
    }


    @Override
    public void getJWTBack(String errCode, String msg, UserInfo jwtUser) {
        // userInfo must already be set, which setLoginSuccess does before the JWT request. A
        // non-200 reply ends the login with a failure result.
        if ("200".equals(errCode)) {
            userInfo.setJwtToken(jwtUser.getJwtToken());
            mPresenter.getJWTPublicKey();
        } else {
            hideLoading();
            ToastUtils.showToast(R.string.text_server_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
        }
    }

    /**
     * An empty key fails the login. Otherwise the JWT is verified against the key, and the success
     * JSON carries errcode "0", an empty errmsg and a result map with jwtToken and the static
     * loginType.
     */
    @Override
    public void getJWTPublicKeyBack(String publicKey) {
        hideLoading();
        if (StringUtils.isEmpty(publicKey)) {
            ToastUtils.showToast(R.string.text_get_jwks_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
        } else {
            boolean isVerify = JwtUtil.verifyByPublicKey(userInfo.getJwtToken(), publicKey);
            if (isVerify) {
                LoginHttpResult<Map<String, Object>> response = new LoginHttpResult();
                Map<String, Object> map = new HashMap<>();
                map.put("jwtToken", userInfo.getJwtToken());
                map.put("loginType", loginType);
                response.setResult(map);
                response.setErrcode("0");
                response.setErrmsg("");
                String loginResult = new Gson().toJson(response);
                setLcSuccess(loginResult);
            } else {
                setLoginFail(getLoginFailResult(getString(R.string.text_JWT_err)));
            }
        }
    }

    @Override
    public void doWechatLoginByCodeInfo(String errCode, String unionId, LoginInfo loginInfo) {
        // On 200, a single ticket means one account. If it is active, a phone-bound account goes
        // straight to the JWT, and an account without a phone opens the web bind page with iden 1
        // for master or 2 otherwise and "N". An inactive binding keeps its data in the temp fields
        // and asks the user through callBackWeChatInvalid.
        if ("200".equals(errCode)) {
            loginType = 4;
            this.unionId = loginInfo.getUnionId();
            if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getUserTicket())) {
                if (loginInfo.isActiveStatus()) {
                    userInfo = new UserInfo();
                    userInfo.setLoginType(4);
                    userInfo.setUserTicket(loginInfo.getUserTicket());
                    if (!loginInfo.isBindPhone()) {
                        int iden;
                        if (loginInfo.isMaster()) {
                            iden = 1;
                        } else {
                            iden = 2;
                        }
                        WebUtil.openWechatBindAdaByHK(this, loginInfo.getAda(), iden, this.unionId, loginInfo.getUserTicket(), "N", OPEN_WEBVIEW_TAG);
                    } else {
                        setLoginSuccess(userInfo, false);
                    }
                } else {
                    tempUserTicket = loginInfo.getUserTicket();
                    tempIsNeedBindPhone = loginInfo.isBindPhone();
                    tempIsMaster = loginInfo.isMaster();
                    tempAda = loginInfo.getAda();
                    SimpleDiloag.oKCancelDialog(mContext, getString(R.string.text_dialog_title), getString(R.string.lc_text_wechat_bind_invalid),
                            getString(R.string.lc_text_yes), getString(R.string.lc_text_no), false, callBackWeChatInvalid);


                }
            } else {
                // Without a single ticket, the users list is used. With a spouse, AppModule
                // receives the ada, unionId and the first user's ticket (replacing the ticket set
                // just before), and the selection page opens. Otherwise the first user is handled
                // as above but with "Y".
                ArrayList<LoginInfo.LoginUser> usersInfo = (ArrayList<LoginInfo.LoginUser>) loginInfo.getUsersInfo();
                if (loginInfo.isHasSpouse()) {
                    Log.w(LOG_TAG, "双户籍");
                    AppModule.getInstance().ada = loginInfo.getAda();
                    AppModule.getInstance().userTicket = loginInfo.getUserTicket();
                    AppModule.getInstance().unionId = this.unionId;
                    AppModule.getInstance().userTicket = usersInfo.get(0).getUserTicket();
                    Intent intent = new Intent(mContext, SelectHouseActivity.class);
                    intent.putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, usersInfo);
                    intent.putExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG, true);
                    startActivityForResult(intent, OPEN_SELECT_TAG);


                } else {
                    LoginInfo.LoginUser loginUser = usersInfo.get(0);
                    userInfo = new UserInfo();
                    userInfo.setLoginType(4);
                    userInfo.setUserTicket(loginUser.getUserTicket());
                    if (!loginUser.isBindPhone()) {
                        int iden;
                        if (loginUser.isMaster()) {
                            iden = 1;
                        } else {
                            iden = 2;
                        }
                        WebUtil.openWechatBindAdaByHK(this, loginInfo.getAda(), iden, this.unionId, loginUser.getUserTicket(), "Y", OPEN_WEBVIEW_TAG);
                    } else {
                        setLoginSuccess(userInfo, false);
                    }
                }
            }
        } else if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(errCode)) {
            // The account is not bound to WeChat: the unionId is kept both here and in AppModule,
            // so a later login by another method can bind it.
            showTopErr(1);
            this.unionId = unionId;
            AppModule.getInstance().unionId = this.unionId;
            Log.w(LOG_TAG, "未绑定云服务");
            hideLoading();
        } else {
            hideLoading();
            // Other codes go to ShowUserCenter with the callback list and the stored ada.
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, getCallBackList(), 4);
            showUserCenter.setAda(AppModule.getInstance().ada);
            showUserCenter.showToastOrDialog(errCode);
        }
    }


    /**
     * Only the fourth slot holds a handler; the first three are null.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList() {
        List<SimpleDiloag.DialogSimpleCallBack> callBackList = new ArrayList<>();
        callBackList.add(null);
        callBackList.add(null);
        callBackList.add(null);
        callBackList.add(callBack4);
        return callBackList;
    }

    /**
     * Button 0 with a stored ada ends the login with the temporary member-expiry errcode and that
     * ada in the result; otherwise nothing happens.
     */
    private SimpleDiloag.DialogSimpleCallBack callBack4 = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int btn, boolean IsNoLonger) {
            if (0 == btn) {
                if (!StringUtils.isEmpty(AppModule.getInstance().ada)) {
                    setLoginFail(getLoginFailResult(LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode(), getString(R.string.text_ada_time_out_title), AppModule.getInstance().ada));
                }
            }
        }
    };


    @Override
    public void loginData(String code, String msg, UserInfo userInfo) {
        loginData(code, msg, userInfo, false);

    }

    @Override
    public void loginData(String code, String msg, UserInfo userInfo, boolean isBind) {
        // For a bind result, a missing ada and master flag are filled from the temp fields,
        // userInfo is stored, and the web bind page opens with "N"; it reports back through
        // onActivityResult. For a plain result, the login type becomes 5 and setLoginSuccess may
        // still bind WeChat first.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(userInfo)) {
            if (isBind) {
                if (StringUtils.isEmpty(userInfo.getAda())) {
                    userInfo.setAda(tempAda);
                    userInfo.setMaster(tempIsMaster);
                }
                hideLoading();
                setUserInfo(userInfo);
                int iden;
                if (userInfo.isMaster()) {
                    iden = 1;
                } else {
                    iden = 2;
                }
                WebUtil.openWechatBindAdaByHK(this, userInfo.getAda(), iden, unionId, userInfo.getUserTicket(), "N", OPEN_WEBVIEW_TAG);
            } else {
                userInfo.setLoginType(5);
                setLoginSuccess(userInfo);
            }
        } else {
            // On failure, userInfo is replaced with whatever came back, possibly null, and
            // ShowUserCenter shows the error without callbacks.
            hideLoading();
            setUserInfo(userInfo);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, null, 4);
            if (userInfo != null) {
                showUserCenter.setAda(userInfo.getAda());
            }
            showUserCenter.showToastOrDialog(code);
        }
    }

    /**
     * On confirmation, the third bindWeChat argument is the inverse of the saved isBindPhone
     * value. Example: an account already bound to a phone passes false.
     */
    private SimpleDiloag.DialogSimpleCallBack callBackWeChatInvalid = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int btn, boolean IsNoLonger) {
            if (0 == btn) {
                showLoading();
                mPresenter.bindWeChat(unionId, tempUserTicket, !tempIsNeedBindPhone);
            }
        }
    };

    @Override
    public void regAcount(String errCode, String ada, UserInfo userInfo) {
        // The login type 5 is set only on the response object. Registration stores the ada
        // locally, then requests a user ticket by the returned ada and id. An empty ada stops the
        // flow with a server-error toast.
        if ("200".equals(errCode) && ObjectUtils.isNotEmpty(userInfo)) {
            userInfo.setLoginType(5);
            mPresenter.insertOrUpdateDbData(ada, "");
            if (StringUtils.isEmpty(userInfo.getAda())) {
                hideLoading();
                ToastUtils.showToast(R.string.text_server_err);
                Log.w(LOG_TAG, "后台注册接口没有返回ada号，请联系后台同事");
            } else {
                mPresenter.getUserTicketByAda(userInfo.getAda(), userInfo.getBravimexId());
            }
        } else {
            hideLoading();
            setUserInfo(userInfo);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, null, 4);
            showUserCenter.showToastOrDialog(errCode);
        }
    }

    /**
     * Shows loading before the registration request; regAcount hides it on the failure paths.
     */
    public void registerAcount(String phone) {
        showLoading();
        mPresenter.registerCount(phone);
    }

    /**
     * Branch 0 addresses the ADA page, and any other value the phone page.
     */
    public void selectCodeNumber(int branch, int codeNumber) {
        if (branch == 0) {
            loginByAdaFragment.selectCodeNumber(codeNumber);
        } else {
            loginByPhoneFragment.selectCodeNumber(codeNumber);
        }
    }


    /**
     * Opens the online renewal page for the ada held in AppModule, choosing the host by isDebug
     * and the path by locale. It uses plain startActivity with "neet_result_tag" false, so nothing
     * comes back to onActivityResult.
     */
    class RenewalTextClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            String ada = AppModule.getInstance().ada;
            Log.w(LOG_TAG,"RenewalTextClick");
            Log.w(LOG_TAG,"ada:"+ada);
            String goUrl;

            // Any language other than "en" uses the zh page.
            String language = getResources().getConfiguration().locale.getLanguage();
            String languageType = "zh";
            if (language.equals("en")) {
                languageType = "en";
            }

            if (isDebug && languageType.equals("zh")) {
                goUrl = "http://10.140.208.236/pc_signup/zh/onlineRenewal/?adaNumber=" + ada;
            } else if (isDebug && languageType.equals("en")) {
                goUrl = "http://10.140.208.236/pc_signup/en/onlineRenewal/?adaNumber=" + ada;
            } else if (!isDebug && languageType.equals("zh")) {
                goUrl = "https://www.renewal-portal.example/pc_signup/zh/onlineRenewal/?adaNumber=" + ada;
            } else {
                goUrl = "https://www.renewal-portal.example/pc_signup/en/onlineRenewal/?adaNumber=" + ada;
            }

            Intent  intent = new Intent(mContext, LoginWebActivity.class);
            intent.putExtra("open_url", goUrl);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);


        }
    }
}
