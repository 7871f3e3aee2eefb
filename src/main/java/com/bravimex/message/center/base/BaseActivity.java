/*
 * Base class for the app's activities; it builds the shared window and layout, then hands setup to
 * subclasses. onCreate may apply fullscreen and transparent status bar settings, fetches the
 * shared LoadMessageTransaction and ActivityManager, and registers itself with the manager. It
 * then sets the common page layout and calls initData, initView and bindEvent, in that order.
 * Subclasses call setChildView to put their own layout into the container and wire its events.
 */
package com.bravimex.message.center.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravimex.message.center.R;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.manager.ActivityManager;

/**
 * 通用activity, 只需要实现抽象方法就可以使用.
 */
public abstract class BaseActivity extends Activity {
    protected FrameLayout containerFl;
    protected ActivityManager activityManager;
    protected static final int PERMISSION_REQUEST_CODE = 10001;
    protected RelativeLayout navRl;
    public LoadMessageTransaction transaction;

    public BaseActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFullscreen is asked before setContentView, so the window flags below are in place
        // before any content is attached.
        if (isFullscreen()) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.INVISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 状态栏透明化
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the cutout
            // setting but still get FLAG_FULLSCREEN below.
            if (Build.VERSION.SDK_INT >= 28) {
                // 允许内容延伸到刘海区域
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.
                                LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        transaction = LoadMessageTransaction.getInstance(this);
        activityManager = SingleInstanceEngine.getInstance().getComponent(ActivityManager.class);
        activityManager.add(this);
        setContentView(R.layout.ms_activity_main_page_ll);
        // initData runs before initView, so containerFl and navRl are still null inside initData
        // and must not be used there.
        initData();
        initView();
        bindEvent();
    }

    public void initView() {
        containerFl = (FrameLayout) this.findViewById(R.id.ms_base_container_fl);
        navRl = (RelativeLayout) this.findViewById(R.id.navigate_rl);
    }

    /**
     * Needs initView to have run first, because containerFl is null until then. With a null root,
     * the child's root layout_ attributes are ignored, and FrameLayout gives it default layout
     * params.
     */
    protected void setChildView(int resId) {
        View childView = LayoutInflater.from(this).inflate(resId, null);
        containerFl.addView(childView);
        initChildView(childView);
        bindChildEvent();
    }

    /**
     * Called at the start of onCreate, so the result must not depend on views or on data loaded in
     * initData.
     */
    public abstract boolean isFullscreen();

    public abstract void initData();

    public abstract void initChildView(View childView);

    public abstract void bindChildEvent();

    public void bindEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
