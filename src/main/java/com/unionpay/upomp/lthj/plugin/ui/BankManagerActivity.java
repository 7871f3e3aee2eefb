/*
 * Shows the bank management layout, whose resource id comes from PluginLink, and does nothing
 * more.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.lthj.link.PluginLink;

/**
 * Bank tab, reached once logged in.
 */
public class BankManagerActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(PluginLink.getLayoutupomp_lthj_bankmanagernew());
    }
}
