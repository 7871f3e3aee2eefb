package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.unionpay.upomp.lthj.link.PluginLink;

import unnamed.AppSession;

/**
 * Account tab: the login page, or once logged in the account page (IndexActivity page 11, whose back
 * button logs out).
 */
public class AccountManagerActivity extends Activity
{
    public static AccountManagerActivity instance;

    private TextView accountTitle;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(PluginLink.getLayoutupomp_lthj_account());
        accountTitle = (TextView)findViewById(PluginLink.getIdupomp_lthj_accounttitle());
        // Holds the most recently created instance so other screens can call setLoginActivity.
        instance = this;
        // The login state is read only at creation; later changes need a call to setLoginActivity.
        setLoginActivity(AppSession.getInstance().loggedIn);
    }

    public void setLoginActivity(boolean loggedIn)
    {
        accountTitle.setText(loggedIn ? PluginLink.getStringupomp_lthj_main_accountManage() : PluginLink.getStringupomp_lthj_main_loginin());
        // Needs IndexActivity.instance to exist first; page 11 is the account page and 0 the login
        // page.
        IndexActivity.instance.pageId = (byte)(loggedIn ? 11 : 0);
    }

    /**
     * Back from changing the password (page 12): the account page again.
     */
    public void setLoginChangePasswordActivity()
    {
        setLoginActivity(true);
    }
}
