/*
 * Hong Kong password login page that signs in with either a member number or a phone number,
 * depending on codeIndex. initViews wires the views and creates LoginByAdaPresenterHK. login()
 * checks the fields and calls the presenter, whose answer arrives in loginData or
 * loginByPhoneData. On success the account is saved through the presenter, and then either
 * SelectHouseActivity starts for two-household accounts or a UserInfo goes to
 * LoginActivityHK.setLoginSuccess. Failures go to HKErrorCenter, which receives this fragment as
 * its IShowErrorInfoHK. The page starts in member-number mode, and selectCodeNumber applies a new
 * choice from SelectNumberFragmentHK.
 */
package com.welnodor.logincenter.module.hklogin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.engine.HKErrorCenter;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.login.SelectHouseActivity;

import java.util.ArrayList;

/**
 * 香港：会员号码或手机号（选择区号）+ 密码登录
 */
public class LoginByAdaFragmentHK extends BaseFragment implements ILoginAdaViewHK, IShowErrorInfoHK, View.OnClickListener {

    private RelativeLayout pageRl;
    private EditText accountEditText;
    private EditText passwordEditText;
    private TextView areaCodeTv;
    private TextView errorTv;
    /**
     * Decides both which presenter call login() makes and which prefix areaCode() yields; CODEAREA
     * means member-number login.
     */
    private int codeIndex = SelectNumberFragmentHK.CODEAREA;
    private LoginByAdaPresenterHK mPresenter;

    public static LoginByAdaFragmentHK newInstance() {
        return new LoginByAdaFragmentHK();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_hk_fragment_login_ada;
    }

    @Override
    protected void initViews() {
        mPresenter = new LoginByAdaPresenterHK(this);
        pageRl = (RelativeLayout) mRootView.findViewById(R.id.page_rl);
        accountEditText = (EditText) mRootView.findViewById(R.id.user_account_edt);
        passwordEditText = (EditText) mRootView.findViewById(R.id.user_password_edt);
        areaCodeTv = (TextView) mRootView.findViewById(R.id.tv_area_code);
        errorTv = (TextView) mRootView.findViewById(R.id.tv_error_view);
        areaCodeTv.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_login).setOnClickListener(this);
        pageRl.setOnClickListener(this);
        // Applies the starting mode so the area-code label matches codeIndex before the first tap.
        selectCodeNumber(codeIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.tv_area_code) {
            // Opens the picker with the member-number list type and the current codeIndex as the
            // preselected entry.
            SelectNumberFragmentHK.newInstance(SelectNumberFragmentHK.CODEAREA, codeIndex)
                    .show(getActivity().getSupportFragmentManager(), "select_number");
        } else if (v.getId() == R.id.page_rl) {
            hiddenCount();
        }
    }

    private void login() {
        // Clears any earlier error first, so a message shown later belongs to this attempt.
        errorTv.setVisibility(View.GONE);
        String account = accountEditText.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces are sent as typed; only the account
        // is trimmed.
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showError(getString(R.string.text_ada_empty));
        } else if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.text_password_empty));
        } else {
            // Hides the keyboard before the loading indicator, and only once both fields pass the
            // check.
            hiddenCount();
            showLoading();
            // Member-number mode uses ada login; any other index uses phone login with "852" or
            // "853" as the area code.
            if (codeIndex == SelectNumberFragmentHK.CODEAREA) {
                mPresenter.doLoginByAda(account, password);
            } else {
                mPresenter.doLoginByPhone(account, password, areaCode());
            }
        }
    }

    private String areaCode() {
        // MCAREA yields "853" and every other index yields "852". CODEAREA would therefore also
        // give "852", but login() calls this only outside member-number mode.
        return codeIndex == SelectNumberFragmentHK.MCAREA ? "853" : "852";
    }

    @Override
    public void loginData(String code, String msg, LoginInfo loginInfo) {
        // Success needs both code "200" and a non-null LoginInfo; a "200" with no data goes to the
        // error path.
        if ("200".equals(code) && loginInfo != null) {
            // Re-reads the account field at callback time instead of using the submitted value,
            // and passes an empty string plus the current codeIndex.
            mPresenter.insertOrUpdateDbData(accountEditText.getText().toString().trim(), "", codeIndex);
            if (loginInfo.isHasSpouse()) {
                // 双户籍：选择登录身份，结果回到 LoginActivityHK
                hideLoading();
                // The loading indicator is hidden only on this branch; on the single-identity
                // branch it stays up while setLoginSuccess carries on.
                Intent intent = new Intent(getActivity(), SelectHouseActivity.class);
                intent.putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, new ArrayList<>(loginInfo.getUsersInfo()));
                // Started from the activity, not the fragment, so the result reaches
                // LoginActivityHK under OPEN_SELECT_TAG.
                getActivity().startActivityForResult(intent, LoginActivityHK.OPEN_SELECT_TAG);
            } else {
                UserInfo userInfo = new UserInfo();
                userInfo.setAda(loginInfo.getAda());
                userInfo.setUserTicket(loginInfo.getUserTicket());
                userInfo.setMaster(loginInfo.isMaster());
                // Login type 5 marks a member-number login; the phone path below uses 6.
                userInfo.setLoginType(5);
                ((LoginActivityHK) getActivity()).setLoginSuccess(userInfo);
            }
        } else {
            // Passes the ada on when LoginInfo came back, so the error center can refer to the
            // account.
            showErrorCode(code, loginInfo == null ? null : loginInfo.getAda());
        }
    }

    @Override
    public void loginByPhoneData(String code, String msg, UserInfo userInfo, LoginInfo loginInfo) {
        // Requires both code "200" and a UserInfo; the LoginInfo argument is not used here.
        if ("200".equals(code) && userInfo != null) {
            mPresenter.insertOrUpdateDbData(accountEditText.getText().toString().trim(), "", codeIndex);
            userInfo.setLoginType(6);
            ((LoginActivityHK) getActivity()).setLoginSuccess(userInfo);
        } else {
            showErrorCode(code, userInfo == null ? null : userInfo.getAda());
        }
    }

    private void showErrorCode(String code, String ada) {
        hideLoading();
        // A new error center is built for each failure, with this fragment as the target for
        // inline messages.
        HKErrorCenter errorCenter = new HKErrorCenter(getActivity(), this);
        errorCenter.setAda(ada);
        errorCenter.showToastOrDialog(code);
    }

    @Override
    public void showError(String errMessage) {
        // Shown until the next login() call hides it again.
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(errMessage);
    }

    // 0 会员号码登录，1 香港手机号，2 澳门手机号
    public void selectCodeNumber(int index) {
        codeIndex = index;
        // Member-number mode shows the member-number label text; other modes show the prefix, e.g.
        // MCAREA gives "+853" and HKAREA gives "+852".
        areaCodeTv.setText(index == SelectNumberFragmentHK.CODEAREA ? getString(R.string.lc_hk_text_ada)
                : "+" + areaCode());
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
