/*
 * Runs phone-number and SMS-code login as a fragment that acts as the view for
 * LoginByPhonePresenter and hands results and navigation to its TWLoginActivity. Text watchers,
 * focus listeners and the agreement checkbox decide when the get-code and login buttons are
 * enabled, using the get-code button's tag and smsBtnEnabled as shared state. getSms and login
 * check the number and the network before calling the presenter, whose results come back through
 * getAuthCode and loginData. A 401 reply or a missing cached token makes the activity refresh the
 * token while this fragment is registered on EventBus. onDataSynEvent then resumes the pending
 * action, chosen by isSmsRefsh, and unregisters.
 */
package com.welnodor.logincenter.module.twlogin;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.TWErrorCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.ModalDirection;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.login.ILoginPhoneView;
import com.welnodor.logincenter.module.login.LoginByPhonePresenter;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.NetUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, as the single click listener for every clickable view set up in
 * initViews, and as the error display through showError.
 */
public class TWLoginByPhoneFragment extends BaseFragment implements
        ILoginPhoneView,  View.OnClickListener, IShowErrorInfo {
    private static String TAG = "LoginByPhoneFragment";
    EditText phoneEditText;
    EditText smsCodeEditText;
    ImageView ivSmsCodeClear;
    ImageView ivPhoneClear;
    RelativeLayout pageRl;
    Button loginBtn;
    TextView tvBack;
    TextView tvLoginContent;
    TextView tvPrivatePolicy;
    Button getSmsBtn;
    TextView tvGetSmsCodeSuccess;
    TextView tvInformationNotify;
    TextView tvErrorView;
    TextView tvPhoneHint;
    TextView tvSmsCodeHint;
    TextView tvForgetPaddword;
    CheckBox xieyiCb;
    private boolean isDebug;
    public static final int REGISTER_TAG = 111;
    private LoginByPhonePresenter mPresenter;
    /**
     * Created anew for each successful SMS send and cancelled in onDestroy so that its callbacks
     * stop touching views once the fragment is gone.
     */
    private CountDownTimer timer ;
    /**
     * Holds the user returned by a failed login so that callBack can still pass it to the activity
     * when the error dialog answers with type 0.
     */
    private UserInfo userBean;
    /**
     * True while a request is a retry after a token refresh, so a second 401 goes to error
     * handling instead of starting another refresh. getSms and login reset it to false only on
     * their direct paths.
     */
    private boolean isRefsh = false;
    /**
     * Tells onDataSynEvent which action to resume after a refresh: the SMS request when true, the
     * login when false.
     */
    private boolean isSmsRefsh = false;
    /**
     * The ada of the last failed login's user. RenewalTextClick passes it to getSSOToken, and it
     * stays null if no user came back.
     */
    private String tempAda;
    /**
     * First entry of the list given to TWErrorCenter. Type 0 finishes the login with the stored
     * userBean, and every other type is ignored.
     */
    private SimpleDiloag.DialogSimpleCallBack callBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int type, boolean choose) {
            if (type == 0) {
                ((TWLoginActivity)getActivity()).setLoginSuccess(userBean);
            }
        }
    };
    /**
     * Third entry of the list given to TWErrorCenter. Type 0 shows the account error, 3 asks the
     * activity to register the number, and 2 opens the registration web page.
     */
    private SimpleDiloag.DialogSimpleCallBack callBack3 = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int type, boolean choose) {
            String phoneNum = phoneEditText.getText().toString().replaceAll(" ","");
            if (0 == type) {

                showError(getString(R.string.text_tw_erro_account));
            } else if (3 == type) {
                ((TWLoginActivity)getActivity()).registerAcount(phoneNum);
            } else if (2 == type) {
                // Example: with channel id "c1" and number "0912345678", %1$s becomes c1 and %2$s
                // becomes 0912345678 in the query string.
                String appChannelId = AppModule.getInstance().app_channel_id;
                String url = CommonStringUtil.BASE_URL
                        + "alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s&mobileNumber=%2$s";
                regByUrl(String.format(url,appChannelId,phoneNum));
            }
        }
    };

    /**
     * False for the whole 60 s countdown so that phone edits cannot re-enable the get-code button
     * early. The timer's onFinish sets it back to true.
     */
    private boolean smsBtnEnabled = true;

    public static TWLoginByPhoneFragment newInstance(  ) {
        TWLoginByPhoneFragment fragment = new TWLoginByPhoneFragment();
        return fragment;
    }
    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_tw_fragment_login_phone;
    }


    @Override
    protected void initViews() {
        // The presenter reports back through loginData and getAuthCode on this fragment.
        mPresenter = new LoginByPhonePresenter(this);
        isDebug = AppModule.getInstance().isDebug;
        pageRl = (RelativeLayout) mRootView.findViewById(R.id.page_rl);
        pageRl.setOnClickListener(this);
        phoneEditText = (EditText) mRootView.findViewById(R.id.user_phone_num_edt);
        smsCodeEditText = (EditText) mRootView.findViewById(R.id.sms_code_edt);
        tvPhoneHint = (TextView) mRootView.findViewById(R.id.tv_user_phone_hint);
        tvSmsCodeHint = (TextView) mRootView.findViewById(R.id.tv_sms_code_hint);
        ivPhoneClear = (ImageView) mRootView.findViewById(R.id.iv_phone_clear);
        ivPhoneClear.setOnClickListener(this);
        ivSmsCodeClear = (ImageView) mRootView.findViewById(R.id.iv_sms_code_clear);
        ivSmsCodeClear.setOnClickListener(this);
        tvErrorView =     (TextView) mRootView.findViewById(R.id.tv_error_view);
        getSmsBtn = (Button) mRootView.findViewById(R.id.btn_get_sms_code);
        getSmsBtn.setOnClickListener(this);
        tvGetSmsCodeSuccess = (TextView) mRootView.findViewById(R.id.tv_get_sms_code_success);
        // The hint is formatted once with 60 before any countdown. The colour span covers indices
        // 16 to 17, so the formatted text must be at least 18 characters long or setSpan throws
        // IndexOutOfBoundsException.
        String smsText = getText(R.string.text_tw_auth_code_sent_success).toString();
        String str = String.format(smsText, 60);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        int smsColor = R.color.c_sms_red;
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),smsColor)),16,18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetSmsCodeSuccess.setText(spannable);
        loginBtn = (Button) mRootView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);


        tvBack = (TextView) mRootView.findViewById(R.id.tv_back);
        tvBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBack.setOnClickListener(this);
        tvLoginContent = (TextView) mRootView.findViewById(R.id.tv_login_content);
        tvLoginContent.setOnClickListener(this);
        tvInformationNotify = (TextView) mRootView.findViewById(R.id.tv_information_notify);
        tvPrivatePolicy = (TextView) mRootView.findViewById(R.id.tv_private_policy);
        tvPrivatePolicy.setOnClickListener(this);
        tvForgetPaddword = (TextView)mRootView. findViewById(R.id.tv_forget_paddword);
        tvForgetPaddword.setOnClickListener(this);
        xieyiCb = (CheckBox) mRootView.findViewById(R.id.xieyi_cb);
        // Starts disabled. Only the phone watcher, the timer's onFinish or a failed request turn
        // it on.
        getSmsBtn.setEnabled(false);
        // Any IME action hides the keyboard and moves focus to the page. Returning false lets the
        // default action handling run as well.
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hiddenCountRl();
                return false;
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The get-code button's tag is null before the first phone edit, false while a code
            // request is pending or counting down, and true otherwise.
            @Override
            public void afterTextChanged(Editable s) {
                // An empty number disables both buttons and resets the login button's background
                // for the current theme.
                if (ObjectUtils.isEmpty(s.toString())) {
                    ivPhoneClear.setVisibility(View.GONE);
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }

                    loginBtn.setEnabled(false);
                    getSmsBtn.setEnabled(false);
                    getSmsBtn.setTag(true);
                } else {
                    ivPhoneClear.setVisibility(View.VISIBLE);
                    String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
                    // Example: "0912 345 678" strips to 10 characters, so with a true tag and no
                    // countdown the button is enabled, while "09123" leaves it disabled. On the
                    // very first edit the tag is still null, so any length enables it, and getSms
                    // checks the number again.
                    if ((getSmsBtn.getTag() == null || (((boolean)getSmsBtn.getTag()) && phoneStr.length() == 10))
                            && smsBtnEnabled) {
                        getSmsBtn.setEnabled(true);
                        getSmsBtn.setTag(true);
                    } else {
                        getSmsBtn.setEnabled(false);
                        // Both branches leave the tag true, so a false tag only blocks this one
                        // change.
                        getSmsBtn.setTag(true);
                    }
                }

            }
        });

        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Login is enabled only when the code, the stripped phone number and the agreement
            // checkbox are all filled in or checked. The background is changed only when the code
            // becomes empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (ObjectUtils.isEmpty(s.toString())) {
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    ivSmsCodeClear.setVisibility(View.GONE);

                } else {
                    ivSmsCodeClear.setVisibility(View.VISIBLE);
                    String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
                    if (ObjectUtils.isNotEmpty(phoneStr) && xieyiCb.isChecked()) {
                        loginBtn.setEnabled(true);
                    } else  {
                        loginBtn.setEnabled(false);
                    }
                }
            }
        });

        // The clear icon shows only while this field has focus and holds text. On focus loss the
        // keyboard is hidden unless the SMS field took the focus.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ObjectUtils.isNotEmpty(phoneEditText.getText().toString())) {
                        ivPhoneClear.setVisibility(View.VISIBLE);
                    } else  {
                        ivPhoneClear.setVisibility(View.GONE);
                    }
                } else {
                    if (ivPhoneClear != null) {
                        ivPhoneClear.setVisibility(View.GONE);
                    }
                    if (!smsCodeEditText.hasFocus() && phoneEditText != null) {
                        KeyboardUtils.hideSoftInput(smsCodeEditText);
                    }
                }
            }
        });
        // Mirrors the phone field's rule: clear icon only while focused and non-empty, keyboard
        // hidden unless the phone field took the focus.
        smsCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ObjectUtils.isNotEmpty(smsCodeEditText.getText().toString())) {
                        ivSmsCodeClear.setVisibility(View.VISIBLE);
                    } else  {
                        ivSmsCodeClear.setVisibility(View.GONE);
                    }
                } else {
                    if (ivSmsCodeClear != null) {
                        ivSmsCodeClear.setVisibility(View.GONE);
                    }
                    if (!phoneEditText.hasFocus() && smsCodeEditText != null) {
                        KeyboardUtils.hideSoftInput(smsCodeEditText);
                    }
                }
            }
        });

        // Applies the same rule as the SMS watcher, so checking the box alone cannot enable login
        // while either field is empty.
        xieyiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (ObjectUtils.isNotEmpty(phoneEditText.getText().toString().replaceAll(" ",""))
                            && ObjectUtils.isNotEmpty(smsCodeEditText.getText().toString())) {
                        loginBtn.setEnabled(true);
                    } else  {
                        loginBtn.setEnabled(false);
                    }
                } else  {
                    loginBtn.setEnabled(false);
                }
            }
        });
    }




    /**
     * The unregister is guarded because registration only exists while a token refresh is pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A non-sticky subscriber, so it only receives posts made while refshTokenAndGetSmsCode or
     * refshTokenAndLogin have this fragment registered. The notice appears only for user types
     * "all" and "up_foa". The string must be at least 27 characters long for the spans at indices
     * 19 to 26.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInformationNotify(AccessTokenInfo accessTokenInfo) {
        Log.w(TAG, "收到用户类型:"+accessTokenInfo.getUserType());
        if ("all".equals(accessTokenInfo.getUserType())
                || "up_foa".equals(accessTokenInfo.getUserType())) {
            tvInformationNotify.setVisibility(View.VISIBLE);
            String signContent = getString(R.string.text_tw_login_information_notify);
            SpannableStringBuilder spannable = new SpannableStringBuilder(signContent);
            spannable.setSpan(new InformationNotifyTextClick(), 19, 27,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int colorInt;
            if (AppModule.getInstance().pageThemes == 0) {
                colorInt =  R.color.c_login_button;
            } else {
                colorInt =  R.color.c_login_button_red;
            }
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),colorInt)),19,27,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 19, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            tvInformationNotify.setMovementMethod(LinkMovementMethod.getInstance());
            tvInformationNotify.setText(spannable);
        }
        // Unregistration is left to onDataSynEvent, which receives the same post.
    }

    @Override
    public void showError(String errMessage) {
        tvErrorView.setVisibility(View.VISIBLE);
        // Only the time-out message gets a link. Its last two characters become a clickable,
        // coloured, bold RenewalTextClick span; for example, a 20-character message is spanned
        // from 18 to 20. Any other message is shown as plain text.
        if (getString(R.string.text_tw_ada_time_out_content).equals(errMessage)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(errMessage);
            spannable.setSpan(new RenewalTextClick(), errMessage.length() - 2, errMessage.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int colorInt;
            if (AppModule.getInstance().pageThemes == 0) {
                colorInt =  R.color.c_login_button;
            } else {
                colorInt =  R.color.c_login_button_red;
            }
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),colorInt)), errMessage.length() - 2, errMessage.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), errMessage.length() - 2, errMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvErrorView.setMovementMethod(LinkMovementMethod.getInstance());
            tvErrorView.setText(spannable);
        } else {
            tvErrorView.setText(errMessage);
        }
    }

    public void hiddenTopErr() {
        tvErrorView.setVisibility(View.GONE);
    }

    public void clearFocus() {
        // Moving focus to the page container fires both fields' focus-loss listeners, which hide
        // the clear icons.
        pageRl.requestFocus();
    }

    public void setPhoneNumber(String number) {
        // Setting the text runs the phone watcher, which updates the clear icon and the get-code
        // button.
        phoneEditText.setText(number);
    }

    /**
     * A sticky subscriber, so a sticky AccessTokenInfo posted before registration is delivered as
     * soon as register runs. isRefsh is still true here, so a 401 on the resumed request is not
     * refreshed again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true )
    public void onDataSynEvent(AccessTokenInfo accessTokenInfo) {
        if (isSmsRefsh) {
            if (ObjectUtils.isNotEmpty(accessTokenInfo.getAccessToken())) {
                String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
                mPresenter.getSmsCode(phoneStr);
            } else {
                hideLoading();
                getSmsBtn.setEnabled(true);
                getSmsBtn.setTag(true);
            }
        } else {
            if (ObjectUtils.isNotEmpty(accessTokenInfo.getAccessToken())) {
                String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
                mPresenter.doLoginBySmsCode(phoneStr,smsCodeEditText.getText().toString());
            } else {
                hideLoading();
            }
        }

        // Runs on every delivery, which also stops showInformationNotify because both subscribers
        // share the one registration.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the privacy policy page. onClick calls it directly for tv_private_policy.
     */
    class TextClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            ZhugeSDKHelper.trackPageView("LoginCenter_点击隐私策略","LoginCenter","无");
            hiddenTopErr();
            String privateUrl = isDebug ?  CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE : CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", privateUrl);
            // False here because the page is opened with startActivity. regByUrl passes true and
            // opens for a result.
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }

        /**
         * When attached as a span, the link text is drawn without an underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Keeps ClickableSpan's default drawing, so this link is underlined, unlike TextClick.
     */
    class InformationNotifyTextClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            Log.w(TAG, "InformationNotifyTextClick");
            hiddenTopErr();
            String signURL = CommonStringUtil.BASE_URL + "alc/logincenter/informationNotify";
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", signURL);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }
    }

    /**
     * Asks the activity for a new SSO token using tempAda from the last failed login.
     */
    class RenewalTextClick extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            Log.w(TAG, "RenewalTextClick");
            ((TWLoginActivity)getActivity()).getSSOToken(tempAda);
        }
    }

    /**
     * Sets the flags before the refresh so that onDataSynEvent resumes the SMS request and a later
     * 401 is not retried again.
     */
    private void refshTokenAndGetSmsCode() {
        isRefsh = true;
        isSmsRefsh = true;
        ((TWLoginActivity)getActivity()).refReshTokenInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Same as the SMS variant, but with isSmsRefsh false so that onDataSynEvent resumes the login.
     */
    private void refshTokenAndLogin() {
        isRefsh = true;
        isSmsRefsh = false;
        ((TWLoginActivity)getActivity()).refReshTokenInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the keyboard through whichever field holds focus, falling back to the page, then moves
     * focus to the page container.
     */
    public void hiddenCountRl() {
        if (phoneEditText.hasFocus()) {
            KeyboardUtils.hideSoftInput(phoneEditText);
        } else if (smsCodeEditText.hasFocus()) {
            KeyboardUtils.hideSoftInput(smsCodeEditText);
        } else {
            KeyboardUtils.hideSoftInput(pageRl);
        }
        pageRl.requestFocus();
    }

    /**
     * Dispatches on view id. Ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_rl) {
            hiddenCountRl();
        } else if (v.getId() == R.id.iv_phone_clear) {
            phoneEditText.setText("");
        } else if (v.getId() == R.id.iv_sms_code_clear) {
            smsCodeEditText.setText("");
        } else if (v.getId() == R.id.btn_get_sms_code) {
            getSms();
        } else if (v.getId() == R.id.tv_back) {
            ((TWLoginActivity) getActivity()).changeFragment();
        } else if (v.getId() == R.id.btn_login) {
            login();
        }  else if (v.getId() == R.id.tv_forget_paddword) {
            forgetAccount();
        }  else if (v.getId() == R.id.tv_private_policy) {
            new TextClick().onClick(v);
        }  else if (v.getId() == R.id.tv_login_content) {
            loginContent();
            ZhugeSDKHelper.trackPageView("LoginCenter_点击登录说明","LoginCenter", "无");
        }
    }

    /**
     * The stripped number must be exactly 10 characters starting with "09"; for example, "0912 345
     * 678" passes and "0812345678" shows the number error. An unavailable network stops here
     * before loading starts, leaving the button unchanged.
     */
    private void getSms() {
        hiddenTopErr();
        String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
        if (phoneStr.length() == 10 && phoneStr.startsWith("09")) {

            if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
                showError(getString(R.string.text_tw_network_err));
                return;
            }
            showLoading();
            // Disabled with a false tag before the request so that phone edits cannot re-enable it
            // while the request is pending.
            getSmsBtn.setEnabled(false);
            getSmsBtn.setTag(false);
            // Without a cached token the request waits for a refresh through EventBus. Otherwise
            // it goes straight to the presenter with isRefsh false, so one 401 may still trigger a
            // refresh.
            if (mPresenter.getCacheAccessTokenInfo() == null ) {
                refshTokenAndGetSmsCode();
            } else {
                isRefsh = false;
                mPresenter.getSmsCode(phoneStr);
            }
        } else {
            showError(getString(R.string.text_tw_phone_number_err));
        }
    }

    /**
     * Uses the same number and network checks as getSms but skips the cached-token check. A 401 is
     * handled later in loginData by refreshing once and retrying.
     */
    public void login() {
        hiddenTopErr();
        String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
        if (phoneStr.length() == 10 && phoneStr.startsWith("09")) {
            if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
                showError(getString(R.string.text_tw_network_err));
                return;
            }
            showLoading();
            isRefsh = false;
            mPresenter.doLoginBySmsCode(phoneStr,smsCodeEditText.getText().toString());
        } else {
            showError(getString(R.string.text_tw_phone_number_err));
        }
    }

    public void forgetAccount() {
        TWForgetFragment forgetFragment = TWForgetFragment.newInstance();
        // Uses the full screen height when the status bar is visible, and otherwise subtracts the
        // action bar height.
        int height = BarUtils.isStatusBarVisible(getActivity())
                ? ScreenUtils.getScreenHeight()
                : ScreenUtils.getScreenHeight() - BarUtils.getActionBarHeight();
        pushModalFragment(ModalDirection.BOTTOM, height,
                forgetFragment);
    }

    public void loginContent() {
        hiddenTopErr();
        String loginContentUrl = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_CONTENT
                : CommonStringUtil.RELEASE_URL_LOGIN_CONTENT;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", loginContentUrl);
        intent.putExtra("neet_result_tag", false);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Success requires code "200" and a non-empty user. The user is marked with login type 3 and
     * the number is stored through the presenter before the activity is told.
     */
    @Override
    public void loginData(String resCode, String resMessage, UserInfo userBean) {
        String phoneStr = phoneEditText.getText().toString().replaceAll(" ","");
        if ("200".equals(resCode) && ObjectUtils.isNotEmpty(userBean)) {
            hideLoading();
            userBean.setLoginType(3);
            mPresenter.insertOrUpdateDbData(phoneStr,"");
            ((TWLoginActivity) getActivity()).setLoginSuccess(userBean);
        } else {
            this.userBean = userBean;
            // The first 401 keeps the loading state and retries after a token refresh. Any later
            // failure ends loading and shows an error.
            if ("401".equals(resCode) && !isRefsh) {
                refshTokenAndLogin();
                return;
            } else {
                hideLoading();
                if (LoginCenterErrcodeEnum.NO_BINDER_ADA.getErrcode().equals(resCode)) {
                    showError(getString(R.string.text_tw_erro_account));
                } else {
                    // For other codes TWErrorCenter picks a toast or dialog and gets the callback
                    // list and the ada. tempAda is kept for the renewal link.
                    TWErrorCenter errorCenter = new TWErrorCenter(getActivity(),this,getCallBackList(), 3);
                    if (userBean != null) {
                        errorCenter.setAda(userBean.getAda());
                        tempAda = userBean.getAda();
                    }
                    errorCenter.showToastOrDialog(resCode);
                }
            }
        }
    }

    /**
     * The order is positional: callBack at index 0, no handler at 1, callBack3 at 2.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList() {
        List<SimpleDiloag.DialogSimpleCallBack> callBacks = new ArrayList<>();
        callBacks.add(callBack);
        callBacks.add(null);
        callBacks.add(callBack3);
        return callBacks;
    }

    /**
     * Appends unionId only when it is non-empty. The page is started through the activity with
     * OPEN_WEBVIEW_TAG, so its result goes to the activity's onActivityResult.
     */
    private void regByUrl(String url) {
        hiddenTopErr();
        String appChannelId = SPUtils.getInstance().getString("app_channel_id");
        // the formatted result is not used; the url arrives already formatted
        String.format(url, appChannelId);
        String fullUrl = url;
        String unionId = AppModule.getInstance().unionId;
        if (!StringUtils.isEmpty(unionId)) {
            fullUrl = fullUrl + "&unionId=" + unionId;
        }
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", fullUrl);
        intent.putExtra("neet_result_tag", true);
        getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);
    }

    @Override
    public void getAuthCode(String resCode,String resMessage, SmsInfo bean) {
        // Success needs "200" and a non-null bean. In debug builds the received code is filled
        // into the field, which runs its watcher, and the clear icon is then hidden.
        if ("200".equals(resCode) && bean != null) {
            hideLoading();
            tvGetSmsCodeSuccess.setVisibility(View.VISIBLE);
            if (isDebug) {
                Log.w(TAG, "验证码："+bean.getSmsCode());
                smsCodeEditText.setText(bean.getSmsCode());
                ivSmsCodeClear.setVisibility(View.GONE);
            }
            smsBtnEnabled = false;
            // Counts 60 s in 1 s steps, rewriting the hint and the button text on each tick.
            timer = new CountDownTimer(60 * 1000, 1000) {//1秒执行一次

                @Override
                public void onTick(long millisUntilFinished) {
                    String str;
                    // Integer division turns 59999 ms into 59. Below 10 s the value is passed as a
                    // space-padded string, such as " 9" for 9400 ms, so the text keeps the length
                    // it has with two digits and the fixed span indices stay in range.
                    if (millisUntilFinished < 10000)
                        str = String.format(getText(R.string.text_tw_auth_code_sent_success).toString(), " "+millisUntilFinished/1000);
                    else
                        str = String.format(getText(R.string.text_tw_auth_code_sent_success).toString(), millisUntilFinished/1000);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(str);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.c_main_red)),16,18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvGetSmsCodeSuccess.setText(spannable);
                    getSmsBtn.setText(String.format(getText(R.string.text_tw_second).toString(), millisUntilFinished/1000));
                    // Resetting the tag on every tick keeps the phone watcher from enabling the
                    // button during the countdown.
                    getSmsBtn.setTag(false);
                }
                @Override
                public void onFinish() {
                    getSmsBtn.setEnabled( true);
                    getSmsBtn.setText(R.string.text_tw_auth_code_again);
                    getSmsBtn.setTag(true);
                    tvGetSmsCodeSuccess.setVisibility(View.GONE);
                    smsBtnEnabled = true;
                }
            }.start();
        } else if ("401".equals(resCode) && !isRefsh) {
            refshTokenAndGetSmsCode();
        } else {
            hideLoading();
            getSmsBtn.setEnabled(true);
            getSmsBtn.setTag(true);

            // No-network and time-out codes share the network message. Every other failure shows
            // the generic send-failure text.
            if (MyErrcodeEnum.CODE_NO_NET.getVal().toString().equals(resCode)
                    || MyErrcodeEnum.CODE_TIMEOUT.getVal().toString().equals(resCode)) {
                showError(getString(R.string.text_tw_network_err));
            } else {
                showError(getString(R.string.text_tw_auth_code_sent_fail));
            }

        }
    }
}
