/*
 * Fixes the creation order for subclasses: content view first, then initView, then loadData. View
 * lookups in initView therefore find the inflated layout, and loadData can rely on the views
 * initView set up.
 */
package com.bravimex.hub.crm.pad.page.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bravimex.common.lib.DialogManager;

/**
 * 顾客管理的基类：子类给出布局，再依次初始化界面和加载数据。
 */
public abstract class CRM_BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        initView();
        loadData();
    }

    protected abstract int getContentViewID();

    protected abstract void initView();

    protected abstract void loadData();

    public void showLoadingDialog() {
        DialogManager.showLoadingDialog(this, false);
    }

    public void cancelLoadingDialog() {
        DialogManager.dismissLoadingDialog();
    }
}
