/*
 * Payment screen that shows the logged-in ADA, takes the payment password and checks it on the
 * server before paying. Tapping the title bar's right button shows a loading state and calls
 * CheckPasswdBiz. CheckPasswordCallBack then hides the loading state, reports network or server
 * errors as toasts, and on a verified response starts payment through the inherited payOrder.
 * checkPasswdBiz is created in initView, so the listener bound in bindEvents needs initView to
 * have run first.
 */
package com.bravimex.mshop.modules.payment.cardpay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartNetBiz;
import com.bravimex.mshop.netbiz.response.CheckPasswordResponse;

/**
 * 银迅通支付密码输入页面
 */
public class CheckPasswordActivity extends PayBaseActivity {

    private static final String TAG = "CheckPasswordActivity";

    private TextView tvAda;

    private EditText etvPassword;

    private CheckPasswdBiz checkPasswdBiz;

    String grpnum, grppfx;

    ShoppingCartNetBiz shoppingCartNetBiz = null;

    @Override
    protected void initView() {
        // 是否展示背景图片
        setActivityStyle(0);
        // 标题栏样式
        setTitleStyle(0);
        // 标题栏内容值
        setTitleValue(R.string.msPayCardCheckTitle);
        // 内容布局
        setContentLayout(R.layout.ms_cardpay_check_password_layout);
        // 用户ADA
        tvAda = (TextView) findViewById(R.id.tv_pay_check_ada);
        // Concatenating with an empty string passes the number to setText as text rather than as a
        // bare number argument.
        tvAda.setText("" + curLoginAdaCache);
        // 用户密码（无卡无折支付密码）
        etvPassword = (EditText) findViewById(R.id.etv_pay_check_password);
        // 标题栏的右侧按钮的内容值
        rightBtn.setContent(R.string.msPayCheck);
        // 支付密码验证biz
        checkPasswdBiz = new CheckPasswdBiz();
        shoppingCartNetBiz = new ShoppingCartNetBiz();
    }

    @Override
    protected void bindEvents() {
        rightBtn.setOnClickListener(new CheckClickListener());
    }

    class CheckClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showSyncLoading();
            // The password is trimmed, so surrounding spaces never reach the server; the loading
            // indicator stays up until the callback runs.
            checkPasswdBiz.checkPasswd(curLoginAdaCache, etvPassword.getText().toString().trim(), new CheckPasswordCallBack());
        }
    }

    class CheckPasswordCallBack implements UICallBack<CheckPasswordResponse> {

        @Override
        public void callInMain(ResponseResult e) {
            // Hidden before any branch so that each early return also clears the loading state.
            hideSyncLoading();
            if (e.isNoNet()) {
                LogUtil.e(TAG, "验证密码时网络异常");
                ToastUtil.toastOnUiThread(CheckPasswordActivity.this, R.string.msErrorNoNetTip);
                return;
            }
            if (!e.isSuccess()) {
                LogUtil.e(TAG, "密码验证失败");
                // A server-supplied message wins over the generic failure text; the same rule
                // applies when the check succeeds but the password is rejected.
                if (TextUtil.isNotEmpty(e.message)) {
                    ToastUtil.toastOnUiThread(CheckPasswordActivity.this, e.message);
                    return;
                }
                ToastUtil.toastOnUiThread(CheckPasswordActivity.this, R.string.msPayCheckFailed);
                return;
            }

            // The cast relies on CheckPasswdBiz having asked its handler to parse the reply as
            // CheckPasswordResponse.
            CheckPasswordResponse response = (CheckPasswordResponse) e;
            if (response.isVerified()) {
                LogUtil.i(TAG, "密码验证通过");
                // luanchPay is cleared before payOrder runs with "L".
                luanchPay = null;
                payOrder("L");
            } else {
                LogUtil.e(TAG, "密码验证失败");
                if (TextUtil.isNotEmpty(e.message)) {
                    ToastUtil.toastOnUiThread(CheckPasswordActivity.this, e.message);
                    return;
                }
                ToastUtil.toastOnUiThread(CheckPasswordActivity.this, R.string.msPayCheckFailed);
            }

        }
    }

    @Override
    protected void initDatas() {

    }

}
