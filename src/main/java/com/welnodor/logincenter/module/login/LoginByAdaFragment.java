/*
 * Password login page on which one field takes either a member number or a mainland mobile number.
 * login() checks the fields and uses a regex to pick phone or member-number login in
 * LoginByAdaPresenter, whose answer arrives in loginData or loginByPhoneData. Success saves the
 * account and either starts SelectHouseActivity for two-household accounts or passes a UserInfo to
 * LoginActivity.setLoginSuccess. Errors hide the loading indicator and go to ShowUserCenter; a 401
 * also makes LoginActivity refresh its token. The forgotten-password link pushes ForgetFragment as
 * a bottom modal.
 */
package com.welnodor.logincenter.module.login;

import android.content.Intent;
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
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.ModalDirection;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 账号（会员号或手机号）+ 密码登录
 */
public class LoginByAdaFragment extends BaseFragment implements ILoginAdaView, View.OnClickListener {

    private RelativeLayout pageRl;
    private EditText accountEditText;
    private EditText passwordEditText;
    private Button loginBtn;
    private LoginByAdaPresenter mPresenter;

    public static LoginByAdaFragment newInstance() {
        return new LoginByAdaFragment();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_fragment_login_ada;
    }

    @Override
    protected void initViews() {
        mPresenter = new LoginByAdaPresenter(this);
        pageRl = (RelativeLayout) mRootView.findViewById(R.id.page_rl);
        accountEditText = (EditText) mRootView.findViewById(R.id.user_account_edt);
        passwordEditText = (EditText) mRootView.findViewById(R.id.user_password_edt);
        loginBtn = (Button) mRootView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_forget_paddword).setOnClickListener(this);
        pageRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.tv_forget_paddword) {
            // Uses the root view's current height as the modal height, so this must run after
            // layout.
            pushModalFragment(ModalDirection.BOTTOM, mRootView.getHeight(), ForgetFragment.newInstance());
        } else if (v.getId() == R.id.page_rl) {
            hiddenCount();
        }
    }

    private void login() {
        String account = accountEditText.getText().toString().trim();
        // The password is kept exactly as typed, spaces included.
        String password = passwordEditText.getText().toString();
        // 账号、密码不能为空
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(R.string.text_ada_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(R.string.text_password_empty);
            return;
        }
        hiddenCount();
        showLoading();
        // A phone number is "1", then a digit from 3 to 9, then nine more digits, 11 in all. For
        // example "13900000000" goes to phone login, while "A12345" or a 10-digit number goes to
        // member-number login.
        if (RegexUtils.isMatch("^1[3456789]\\d{9}$", account)) {
            mPresenter.doLoginByPhone(account, password);
        } else {
            mPresenter.doLoginByAda(account, password);
        }
    }

    @Override
    public void loginData(String code, String msg, LoginInfo loginInfo) {
        if ("200".equals(code) && loginInfo != null) {
            // Re-reads the account field when the answer arrives and saves it with an empty second
            // argument.
            mPresenter.insertOrUpdateDbData(accountEditText.getText().toString().trim(), "");
            if (loginInfo.isHasSpouse()) {
                // 双户籍：选择登录身份，结果回到 LoginActivity
                hideLoading();
                Intent intent = new Intent(getActivity(), SelectHouseActivity.class);
                intent.putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, new ArrayList<>(loginInfo.getUsersInfo()));
                // Launched through the activity, so the result arrives in LoginActivity under
                // OPEN_SELECT_TAG.
                getActivity().startActivityForResult(intent, LoginActivity.OPEN_SELECT_TAG);
            } else {
                UserInfo userInfo = new UserInfo();
                userInfo.setAda(loginInfo.getAda());
                userInfo.setUserTicket(loginInfo.getUserTicket());
                userInfo.setMaster(loginInfo.isMaster());
                // 5 marks a member-number login; phone login below uses 6.
                userInfo.setLoginType(5);
                ((LoginActivity) getActivity()).setLoginSuccess(userInfo);
            }
        } else {
            showError(code, loginInfo == null ? null : loginInfo.getAda());
        }
    }

    @Override
    public void loginByPhoneData(String code, String msg, UserInfo userInfo) {
        // Needs both "200" and a UserInfo; anything else goes to showError.
        if ("200".equals(code) && userInfo != null) {
            mPresenter.insertOrUpdateDbData(accountEditText.getText().toString().trim(), "");
            userInfo.setLoginType(6);
            ((LoginActivity) getActivity()).setLoginSuccess(userInfo);
        } else {
            showError(code, userInfo == null ? null : userInfo.getAda());
        }
    }

    private void showError(String code, String ada) {
        hideLoading();
        // A 401 still shows the error below after asking the activity to refresh the token; the
        // login is not retried here.
        if ("401".equals(code)) {
            // 访问令牌失效：重新获取后再登录
            ((LoginActivity) getActivity()).refReshTokenInfo();
        }
        ShowUserCenter showUserCenter = new ShowUserCenter(getActivity(), null, 4);
        // The ada can be null when the response carried no data.
        showUserCenter.setAda(ada);
        showUserCenter.showToastOrDialog(code);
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

    // 收起软键盘
    public void hiddenCount() {
        KeyboardUtils.hideSoftInput(getActivity());
        // Moving focus to the page container takes it off both edit texts.
        pageRl.requestFocus();
    }
}
