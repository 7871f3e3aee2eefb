/*
 * Mainland SMS login page. onClick checks the phone against a mobile-number pattern and then
 * either asks LoginByPhonePresenter to send a code or logs in with the typed code. getAuthCode
 * starts a 60-second countdown on the send button, and loginData saves the phone and passes a
 * UserInfo to LoginActivity.setLoginSuccess. Errors go to ShowUserCenter. The timer field is
 * cancelled in onDestroy.
 */
package com.welnodor.logincenter.module.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.utils.ToastUtils;

/**
 * 手机号 + 短信验证码登录
 */
public class LoginByPhoneFragment extends BaseFragment implements ILoginPhoneView, View.OnClickListener {

    private RelativeLayout pageRl;
    private EditText phoneEditText;
    private EditText smsCodeEditText;
    private Button getSmsBtn;
    private CountDownTimer timer;
    private LoginByPhonePresenter mPresenter;

    public static LoginByPhoneFragment newInstance() {
        return new LoginByPhoneFragment();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_fragment_login_phone;
    }

    @Override
    protected void initViews() {
        mPresenter = new LoginByPhonePresenter(this);
        pageRl = (RelativeLayout) mRootView.findViewById(R.id.page_rl);
        phoneEditText = (EditText) mRootView.findViewById(R.id.user_phone_num_edt);
        smsCodeEditText = (EditText) mRootView.findViewById(R.id.sms_code_edt);
        getSmsBtn = (Button) mRootView.findViewById(R.id.btn_get_sms_code);
        getSmsBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_login).setOnClickListener(this);
        pageRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the branches, so both action buttons use the same trimmed number.
        String phone = phoneEditText.getText().toString().trim();
        if (v.getId() == R.id.page_rl) {
            hiddenCountRl();
        } else if (!RegexUtils.isMatch("^1[3456789]\\d{9}$", phone)) {
            ToastUtils.showToast(R.string.text_phone_number_err);
        } else if (v.getId() == R.id.btn_get_sms_code) {
            showLoading();
            // Stays disabled until getAuthCode enables it, either on failure or after the
            // countdown.
            getSmsBtn.setEnabled(false);
            mPresenter.getSmsCode(phone);
        } else if (v.getId() == R.id.btn_login) {
            // Only an empty code is rejected here; its content is left for the server to check.
            if (TextUtils.isEmpty(smsCodeEditText.getText())) {
                ToastUtils.showToast(R.string.text_sms_code_empty);
                return;
            }
            hiddenCountRl();
            showLoading();
            mPresenter.doLoginBySmsCode(phone, smsCodeEditText.getText().toString().trim());
        }
    }

    @Override
    public void getAuthCode(String code, String msg, SmsInfo smsInfo) {
        hideLoading();
        if ("200".equals(code)) {
            // 60秒后才能再次获取验证码
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getSmsBtn.setText(getString(R.string.text_sms_code_second, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // The only place the button is enabled again after a code was sent
                    // successfully.
                    getSmsBtn.setEnabled(true);
                    getSmsBtn.setText(R.string.text_get_sms_code);
                }
            }.start();
        } else {
            // Enabled at once on failure so the user can ask for a code again.
            getSmsBtn.setEnabled(true);
            new ShowUserCenter(getActivity(), null, 4).showToastOrDialog(code);
        }
    }

    @Override
    public void loginData(String code, String msg, UserInfo userInfo) {
        if ("200".equals(code) && userInfo != null) {
            // Saves the phone as it reads when the answer arrives, with an empty second argument.
            mPresenter.insertOrUpdateDbData(phoneEditText.getText().toString().trim(), "");
            // 6 marks a phone login, the same value used for phone logins on the password page.
            userInfo.setLoginType(6);
            ((LoginActivity) getActivity()).setLoginSuccess(userInfo);
        } else {
            // Loading is hidden only on failure; on success setLoginSuccess takes over with it
            // still showing.
            hideLoading();
            ShowUserCenter showUserCenter = new ShowUserCenter(getActivity(), null, 4);
            // userInfo may be null on failure, in which case no ada is passed.
            showUserCenter.setAda(userInfo == null ? null : userInfo.getAda());
            showUserCenter.showToastOrDialog(code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running from updating the button after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setPhoneNumber(String phone) {
        phoneEditText.setText(phone);
    }

    public void clearFocus() {
        phoneEditText.clearFocus();
        smsCodeEditText.clearFocus();
    }

    // 收起软键盘
    public void hiddenCountRl() {
        KeyboardUtils.hideSoftInput(getActivity());
        // Moving focus to the page container takes it off both input fields.
        pageRl.requestFocus();
    }
}
