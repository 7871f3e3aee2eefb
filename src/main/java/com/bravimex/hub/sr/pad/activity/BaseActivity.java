/*
 * Base for Cordova screens. onCreate runs CordovaActivity's setup and its init, then registers
 * this activity as the current context with ShellSDK. Subclasses also get two shortcuts that show
 * and dismiss the loading dialog through DialogManager.
 */
package com.bravimex.hub.sr.pad.activity;

import android.content.Context;
import android.os.Bundle;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.sr.pad.view.DialogManager;

import org.apache.cordova.CordovaActivity;

/**
 * Activity基类
 */
public class BaseActivity extends CordovaActivity {
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init();
        context = this;
        ShellSDK.getInstance().setCurrentContext(BaseActivity.this);
    }

    public void showLoadingDialog(){
        DialogManager.showLoadingDialog(this);
    }
    public void cancelLoadingDialog(){
        DialogManager.dismissLoadingDialog();
    }
}
