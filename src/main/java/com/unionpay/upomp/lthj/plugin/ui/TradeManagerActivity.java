package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.unionpay.upomp.lthj.link.PluginLink;

/**
 * Trade tab: shows the card chosen for paying and its phone number, as AddBankCardBinding sets them.
 */
public class TradeManagerActivity extends Activity
{
    public static TradeManagerActivity instance;

    public TextView defaultBankTextView;
    public TextView phonenum_textview;
    /** Index of the chosen card in the bound-card list. */
    public int bankIndex;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(PluginLink.getLayoutupomp_lthj_trade_main());
        defaultBankTextView = (TextView)findViewById(PluginLink.getIdupomp_lthj_defaultBankTextView());
        phonenum_textview = (TextView)findViewById(PluginLink.getIdupomp_lthj_phonenum_textview());
        // Set last, so the text views are already found when other classes reach them through
        // instance.
        instance = this;
    }
}
