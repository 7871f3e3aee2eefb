/*
 * Hong Kong SMS login page that uses a phone number with a Hong Kong or Macau area code. onClick
 * checks the phone field, then either asks LoginByPhonePresenterHK to send a code or logs in with
 * the typed code. getAuthCode starts a 60-second countdown on the send button, and loginData saves
 * the phone through the presenter and hands a UserInfo to LoginActivityHK.setLoginSuccess.
 * Failures go to HKErrorCenter, which can show text through showError. The countdown timer is
 * shared state that onDestroy cancels.
 */
package com.welnodor.logincenter.module.hklogin;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.engine.HKErrorCenter;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * 香港：手机号（香港/澳门区号）+ 短信验证码登录
 */
public class LoginByPhoneFragmentHK extends BaseFragment implements ILoginPhoneViewHK, IShowErrorInfoHK, View.OnClickListener {

    private RelativeLayout pageRl;
    private EditText phoneEditText;
    private EditText smsCodeEditText;
    private TextView areaCodeTv;
    private TextView errorTv;
    private Button getSmsBtn;
    private CountDownTimer timer;
    /**
     * Starts on Hong Kong; selectCodeNumber keeps this field at HKAREA or MCAREA only.
     */
    private int codeIndex = SelectNumberFragmentHK.HKAREA;
    private LoginByPhonePresenterHK mPresenter;

    public static LoginByPhoneFragmentHK newInstance() {
        return new LoginByPhoneFragmentHK();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_hk_fragment_login_phone;
    }

    @Override
    protected void initViews() {
        mPresenter = new LoginByPhonePresenterHK(this);
        pageRl = (RelativeLayout) mRootView.findViewById(R.id.page_rl);
        phoneEditText = (EditText) mRootView.findViewById(R.id.user_phone_num_edt);
        smsCodeEditText = (EditText) mRootView.findViewById(R.id.sms_code_edt);
        areaCodeTv = (TextView) mRootView.findViewById(R.id.tv_area_code);
        errorTv = (TextView) mRootView.findViewById(R.id.tv_error_view);
        getSmsBtn = (Button) mRootView.findViewById(R.id.btn_get_sms_code);
        getSmsBtn.setOnClickListener(this);
        areaCodeTv.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_login).setOnClickListener(this);
        pageRl.setOnClickListener(this);
        selectCodeNumber(codeIndex);
    }

    @Override
    public void onClick(View v) {
        // Every tap, including a tap on the page background, hides the previous error message.
        errorTv.setVisibility(View.GONE);
        // Read once here and reused by both the send-code and login branches.
        String phone = phoneEditText.getText().toString().trim();
        if (v.getId() == R.id.page_rl) {
            hiddenCountRl();
        } else if (v.getId() == R.id.tv_area_code) {
            // Opens the picker with the phone list type and the current code preselected.
            SelectNumberFragmentHK.newInstance(SelectNumberFragmentHK.HKAREA, codeIndex)
                    .show(getActivity().getSupportFragmentManager(), "select_number");
        } else if (TextUtils.isEmpty(phone)) {
            showError(getString(R.string.lc_hk_phone_error));
        } else if (v.getId() == R.id.btn_get_sms_code) {
            showLoading();
            // Disabled until the result arrives, so repeated taps cannot send several requests;
            // getAuthCode enables it again on failure or when the countdown ends.
            getSmsBtn.setEnabled(false);
            mPresenter.getSmsCode(phone, areaCode());
        } else if (v.getId() == R.id.btn_login) {
            // The code is checked only for being empty. Its value is trimmed when sent, but a code
            // made only of spaces passes this check.
            if (TextUtils.isEmpty(smsCodeEditText.getText())) {
                showError(getString(R.string.lc_hk_sms_code_input_err));
                return;
            }
            hiddenCountRl();
            showLoading();
            mPresenter.doLoginBySmsCode(phone, smsCodeEditText.getText().toString().trim(), areaCode());
        }
    }

    private String areaCode() {
        // MCAREA maps to "853" and anything else to "852".
        return codeIndex == SelectNumberFragmentHK.MCAREA ? "853" : "852";
    }

    @Override
    public void getAuthCode(String code, String msg, SmsInfo smsInfo) {
        hideLoading();
        // The button stays disabled during the countdown, so this fragment can start only one
        // timer at a time.
        if ("200".equals(code)) {
            // 60秒后才能再次获取验证码
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getSmsBtn.setText(getString(R.string.text_sms_code_second, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Enabling the button again here is the only way to request another code after
                    // a success.
                    getSmsBtn.setEnabled(true);
                    getSmsBtn.setText(R.string.text_get_sms_code);
                }
            }.start();
        } else {
            // Enabled at once on failure so the user can retry without waiting.
            getSmsBtn.setEnabled(true);
            new HKErrorCenter(getActivity(), this).showToastOrDialog(code);
        }
    }

    @Override
    public void loginData(String code, String msg, UserInfo userInfo) {
        if ("200".equals(code) && userInfo != null) {
            // Saves the phone as it reads at callback time, with an empty second argument and the
            // current codeIndex.
            mPresenter.insertOrUpdateDbData(phoneEditText.getText().toString().trim(), "", codeIndex);
            // Login type 6 marks a phone login, the same value the password page uses for phone
            // logins.
            userInfo.setLoginType(6);
            ((LoginActivityHK) getActivity()).setLoginSuccess(userInfo);
        } else {
            // Loading is hidden only on failure; on success it stays up while setLoginSuccess
            // continues.
            hideLoading();
            new HKErrorCenter(getActivity(), this).showToastOrDialog(code);
        }
    }

    @Override
    public void showError(String errMessage) {
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(errMessage);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the fragment is
        // gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    // 1 香港手机号，2 澳门手机号
    public void selectCodeNumber(int index) {
        // Any index other than MCAREA becomes HKAREA, so a member-number choice from the shared
        // picker falls back to Hong Kong.
        codeIndex = index == SelectNumberFragmentHK.MCAREA ? index : SelectNumberFragmentHK.HKAREA;
        areaCodeTv.setText("+" + areaCode());
    }

    public void setPhoneNumber(String phone) {
        phoneEditText.setText(phone);
    }

    public void clearFocus() {
        phoneEditText.clearFocus();
        smsCodeEditText.clearFocus();
    }

    public void hiddenCountRl() {
        KeyboardUtils.hideSoftInput(getActivity());
        pageRl.requestFocus();
    }
}
