/*
 * Taiwan password login page that uses only a member number. It reuses LoginByAdaPresenter through
 * the ILoginAdaView callbacks, but ignores the phone-login callback. login() checks the fields,
 * showing messages in the inline error view, and calls doLoginByAda. Success saves the account,
 * then either starts TWSelectHouseActivity for two-household accounts or passes a UserInfo to
 * TWLoginActivity.setLoginSuccess. Failures go to TWErrorCenter, which gets this fragment as its
 * IShowErrorInfo. The SMS link asks TWLoginActivity to switch to the other login panel.
 */
package com.welnodor.logincenter.module.twlogin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.engine.TWErrorCenter;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.login.ILoginAdaView;
import com.welnodor.logincenter.module.login.LoginByAdaPresenter;

import java.util.ArrayList;

/**
 * 台湾：会员号码 + 密码登录；可切换到手机验证码登录面板
 */
public class TWLoginByAdaFragment extends BaseFragment implements ILoginAdaView, IShowErrorInfo, View.OnClickListener {

    private RelativeLayout pageRl;
    private EditText accountEditText;
    private EditText passwordEditText;
    private TextView errorTv;
    private LoginByAdaPresenter mPresenter;

    public static TWLoginByAdaFragment newInstance() {
        return new TWLoginByAdaFragment();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_tw_fragment_login_ada;
    }

    @Override
    protected void initViews() {
        // Uses the shared presenter, so its answers come through the ILoginAdaView methods below.
        mPresenter = new LoginByAdaPresenter(this);
        pageRl = (RelativeLayout) mRootView.findViewById(R.id.page_rl);
        accountEditText = (EditText) mRootView.findViewById(R.id.user_account_edt);
        passwordEditText = (EditText) mRootView.findViewById(R.id.user_password_edt);
        errorTv = (TextView) mRootView.findViewById(R.id.tv_error_view);
        mRootView.findViewById(R.id.btn_login).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_sms_login).setOnClickListener(this);
        pageRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.tv_sms_login) {
            ((TWLoginActivity) getActivity()).changeFragment();
        } else if (v.getId() == R.id.page_rl) {
            hiddenCount();
        }
    }

    private void login() {
        // Hides the previous message first, so only errors from this attempt stay visible.
        hiddenTopErr();
        String account = accountEditText.getText().toString().trim();
        // The password is not trimmed; only the account is.
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showError(getString(R.string.text_tw_erro_account));
        } else if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.text_tw_password_err));
        } else {
            hiddenCount();
            showLoading();
            // Always uses member-number login, with no phone pattern check, so loginByPhoneData is
            // never the target of this call.
            mPresenter.doLoginByAda(account, password);
        }
    }

    @Override
    public void loginData(String code, String msg, LoginInfo loginInfo) {
        if ("200".equals(code) && loginInfo != null) {
            // Saves the account as it reads when the answer arrives, with an empty second
            // argument.
            mPresenter.insertOrUpdateDbData(accountEditText.getText().toString().trim(), "");
            if (loginInfo.isHasSpouse()) {
                // 双户籍：选择登录身份，结果回到 TWLoginActivity
                hideLoading();
                Intent intent = new Intent(getActivity(), TWSelectHouseActivity.class);
                intent.putExtra(TWSelectHouseActivity.USER_LIST_DATA_TAG, new ArrayList<>(loginInfo.getUsersInfo()));
                // Started through the activity so TWLoginActivity receives the result under
                // OPEN_SELECT_TAG.
                getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_SELECT_TAG);
            } else {
                UserInfo userInfo = new UserInfo();
                userInfo.setAda(loginInfo.getAda());
                userInfo.setUserTicket(loginInfo.getUserTicket());
                userInfo.setMaster(loginInfo.isMaster());
                // 5 marks a member-number login, as on the other password pages.
                userInfo.setLoginType(5);
                ((TWLoginActivity) getActivity()).setLoginSuccess(userInfo);
            }
        } else {
            hideLoading();
            // Gets this fragment so the error center can put its text in the inline error view
            // through showError.
            TWErrorCenter errorCenter = new TWErrorCenter(getActivity(), this);
            errorCenter.setAda(loginInfo == null ? null : loginInfo.getAda());
            errorCenter.showToastOrDialog(code);
        }
    }

    @Override
    public void loginByPhoneData(String code, String msg, UserInfo userInfo) {
        // 台湾账号页只用会员号码登录
    }

    @Override
    public void showError(String errMessage) {
        // Stays visible until hiddenTopErr runs at the start of the next login.
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(errMessage);
    }

    public void hiddenTopErr() {
        errorTv.setVisibility(View.GONE);
    }

    public void setAdaCount(String ada) {
        accountEditText.setText(ada);
    }

    public void cleanPassword() {
        passwordEditText.setText("");
    }

    public void clearFocus() {
        accountEditText.clearFocus();
        passwordEditText.clearFocus();
    }

    public void hiddenCount() {
        KeyboardUtils.hideSoftInput(getActivity());
        // Moving focus to the page container takes it off both edit texts.
        pageRl.requestFocus();
    }
}
