/*
 * Provides a base for dialog fragments. Subclasses supply the content view in onAttachView and set
 * it up in initView. The lifecycle runs in order: onAttach stores the activity and a ScreenInfo,
 * onCreate sets the no-title style, onCreateView inflates and initialises the content, and onStart
 * applies the window size. Subclasses can call initDialogSize any time before onStart, for example
 * from initView using screenInfo, and the size is applied on every onStart. By default both
 * dimensions wrap their content.
 */
package com.bravimex.common.lib.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bravimex.common.lib.utils.ScreenInfo;

/**
 * 对话框Fragment基类：子类提供内容视图(onAttachView)并初始化(initView)，可用initDialogSize指定窗口大小
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    protected Activity activity;
    protected ScreenInfo screenInfo;
    private int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.screenInfo = new ScreenInfo(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onAttachView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, for example when the fragment is shown without a dialog, so the
        // size step is skipped then.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    /** 设置对话框窗口宽高（像素或LayoutParams常量） */
    protected void initDialogSize(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    public abstract View onAttachView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);
}
