/*
 * Base activity that sets the content layout from attachLayoutRes and then calls initViews, so
 * subclasses can look up views there. It also offers a non-cancelable progress dialog, created on
 * first use, and helpers for the status bar.
 */
package com.welnodor.logincenter.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 登录中心页面的基类：布局由 attachLayoutRes 给出，随后 initViews；加载中提示与沉浸式状态栏
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    private ProgressDialog loadingDialog;

    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(attachLayoutRes());
        initViews();
    }

    public void showLoading() {
        // Created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // Skipped on a finishing activity, where showing a dialog can fail because its window is
        // going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 状态栏全透明，内容延伸到状态栏下
    protected void setStatusBarFullTransparent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out under the status bar while the stable insets stay the same.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor needs API 21 or later.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    // 内容是否为系统栏留出空间
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        // The first child of the content frame is the root of the layout set in onCreate; it is
        // null before setContentView.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            content.setFitsSystemWindows(fitSystemWindow);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive its window.
        hideLoading();
        super.onDestroy();
    }
}
