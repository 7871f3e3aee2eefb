package com.bravimex.hub.crm.pad.page.base;

import android.support.v4.app.FragmentActivity;

/**
 * 顾客管理中独立页面的公共父类。
 */
public abstract class BaseActivity extends FragmentActivity {
}
