/*
 * The tab-based main screen of the payment plugin. Four radio buttons select the trade, account
 * and bank tabs, or exit. onCreate sets up the window and publishes the activity in the static
 * instance. It builds the intents before the tabs and then picks the starting tab from the
 * AppSession command. Radio changes go through onCheckedChanged, where the bank tab requires login
 * and the trade and exit actions depend on the command. The title back button returns from
 * account-tab sub-pages according to pageId.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.unionpay.upomp.lthj.link.PluginLink;

import unnamed.AppSession;
import unnamed.ErrorDialogListener;
import unnamed.LoginAlertListener;
import unnamed.PluginUtils;
import unnamed.UiHandler;

public class IndexActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, android.view.View.OnClickListener
{

    public static final int BIGGER = 1;
    public static final int SMALLER = 2;
    /**
     * Holds the most recently created activity, assigned in onCreate; other classes use it to
     * reach the radio group, tab host and login prompt.
     */
    public static IndexActivity instance;
    public static final int HEIGHT_THREADHOLD = 30;
    public static final int MSG_RESIZE = 1;
    
    
    private InitDialog initDialog;
    private TabHost tabHost;
    private Intent tradeIntent;
    private Intent accountIntent;
    private Intent bankIntent;
    /**
     * Starts at 0 in the constructor; onClick acts only when it is 11 or 12.
     */
    public byte pageId;
    public TextView maintitle;
    public Button mainbackbutton;

    public RadioGroup main_radio;
    public UiHandler mHandler;

     /**
      * The tag is the key later passed to setCurrentTabByTag; title and icon are resource ids
      * resolved here.
      */
     private TabSpec createTabSpec(String tag, int title, int icon, Intent intent)
    {
        TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(getString(title), getResources().getDrawable(icon)).setContent(intent);
        return tabSpec;
    }

    public static TabHost getActivityTabHost(IndexActivity indexActivity)
    {
        return indexActivity.tabHost;
    }

     /**
      * Must run before the command handling in onCreate, which calls main_radio.check.
      */
     private void bindRadioButtons()
    {
        main_radio = (RadioGroup)findViewById(PluginLink.getIdupomp_lthj_main_radio());
        ((RadioButton)findViewById(PluginLink.getIdupomp_lthj_radio_button0())).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(PluginLink.getIdupomp_lthj_radio_button1())).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(PluginLink.getIdupomp_lthj_radio_button2())).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(PluginLink.getIdupomp_lthj_radio_button3())).setOnCheckedChangeListener(this);
    }

     /**
      * Relies on the three intents already created in onCreate. Tab tags are trade_tab,
      * account_tab, bank_tab and exit_tab, and the exit tab has no intent.
      */
     private void setupTabs()
    {
        tabHost = getTabHost();
        TabSpec tabSpec = createTabSpec("trade_tab", PluginLink.getStringupomp_lthj_main_tradeManage(), PluginLink.getDrawableupomp_lthj_trade(), tradeIntent);
        tabHost.addTab(tabSpec);
        tabSpec = createTabSpec("account_tab", PluginLink.getStringupomp_lthj_main_bankManage(), PluginLink.getDrawableupomp_lthj_account(), accountIntent);
        tabHost.addTab(tabSpec);
        tabSpec = createTabSpec("bank_tab", PluginLink.getStringupomp_lthj_main_bankManage(), PluginLink.getDrawableupomp_lthj_bank(), bankIntent);
        tabHost.addTab(tabSpec);
        tabSpec = createTabSpec("exit_tab", PluginLink.getStringupomp_lthj_menu_exitPay(), PluginLink.getDrawableupomp_lthj_exit(), null);
        tabHost.addTab(tabSpec);
    }

    public void errorCallBack(String msg)
    {
        // initDialog is never assigned in this class, so it is dismissed only when present.
        if(initDialog != null)
            initDialog.dismiss();
        // Skips the alert once the activity is finishing, as a dialog cannot be attached to a
        // window that is going away.
        if(!isFinishing())
            (new AlertDialog.Builder(this)).setTitle("提示").setMessage(msg).setPositiveButton("确定", new ErrorDialogListener(this)).show();
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Only the newly checked button acts; the callback for the button being unchecked is
        // ignored.
        if(isChecked)
        {
            if(compoundButton.getId() == PluginLink.getIdupomp_lthj_radio_button0())
            {
                // In user-plugin mode the trade button is handed to PluginUtils instead of
                // switching tabs.
                if("cmd_user_plugin".equals(AppSession.getInstance().command))
                {
                    PluginUtils.handleTradeTab(this);
                }
                else
                {
                    tabHost.setCurrentTabByTag("trade_tab");
                }
            }
            else if(compoundButton.getId() == PluginLink.getIdupomp_lthj_radio_button1())
            {
                tabHost.setCurrentTabByTag("account_tab");
            }
            else if(compoundButton.getId() == PluginLink.getIdupomp_lthj_radio_button2())
            {
                if(AppSession.getInstance().loggedIn)
                {
                    tabHost.setCurrentTabByTag("bank_tab");
                } else
                {
                    showLoginAlertDialog();
                }
            }
            else if(compoundButton.getId() == PluginLink.getIdupomp_lthj_radio_button3())
            {
                // The exit button leaves through the user-plugin or pay-plugin exit path depending
                // on the session command.
                if("cmd_user_plugin".equals(AppSession.getInstance().command))
                {
                    PluginUtils.exitUserPlugin(this);
                }
                else
                {
                    tabHost.getCurrentTabTag();
                    PluginUtils.exitPayPlugin(this);
                }
            }
        }
    }

   
    public void onClick(View v)
    {
        // The unbraced else belongs to the pageId == 11 test, so both cases need the back button,
        // the account tab and a live AccountManagerActivity.instance.
        if(v == mainbackbutton)
            if("account_tab".equals(tabHost.getCurrentTabTag()) && AccountManagerActivity.instance != null)
                if(pageId == 11)
                {
                    // Logs out and returns to the account login page. The explicit tab switch
                    // still applies when button 1 was already checked and no change event fires.
                    AppSession.getInstance().loggedIn = false;
                    instance.main_radio.check(PluginLink.getIdupomp_lthj_radio_button1());
                    tabHost.setCurrentTabByTag("account_tab");
                    AccountManagerActivity.instance.setLoginActivity(false);
                } else
                if(pageId == 12)
                    AccountManagerActivity.instance.setLoginChangePasswordActivity();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(PluginLink.getLayoutupomp_lthj_main_pay());
        Display base = getWindow().getWindowManager().getDefaultDisplay();
        // 竖屏且屏幕较高时调整窗口大小，否则平移窗口
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && base.getHeight() > 480)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        instance = this;
        tradeIntent = new Intent(this, com.unionpay.upomp.lthj.plugin.ui.TradeManagerActivity.class);
        accountIntent = new Intent(this, com.unionpay.upomp.lthj.plugin.ui.AccountManagerActivity.class);
        bankIntent = new Intent(this, com.unionpay.upomp.lthj.plugin.ui.BankManagerActivity.class);
        maintitle = (TextView)findViewById(PluginLink.getIdupomp_lthj_maintitle());
        mainbackbutton = (Button)findViewById(PluginLink.getIdupomp_lthj_mainbackbutton());
        mainbackbutton.setOnClickListener(this);
        bindRadioButtons();
        setupTabs();
        // A pay command checks the trade button and a user command the account button. A stop
        // command ends the process at once with System.exit(0), and any other command checks no
        // button here.
        if("cmd_pay_plugin".equals(AppSession.getInstance().command))
        {
            ((RadioButton)findViewById(PluginLink.getIdupomp_lthj_radio_button0())).setChecked(true);
        }
        else if("cmd_user_plugin".equals(AppSession.getInstance().command))
        {
            ((RadioButton)findViewById(PluginLink.getIdupomp_lthj_radio_button1())).setChecked(true);
            main_radio.check(PluginLink.getIdupomp_lthj_radio_button1());
            // Setting the tab directly does not depend on the radio change callbacks having fired.
            tabHost.setCurrentTabByTag("account_tab");
        }
        else if("cmd_stop_plugin".equals(AppSession.getInstance().command))
        {
            System.exit(0);
        }
    }

     /**
      * Runs before onCreate, so the UiHandler exists before any window or view setup.
      */
     public IndexActivity()
    {
        pageId = 0;
        mHandler = new UiHandler(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Neither key handler calls the Activity defaults and both return false, so keys such as
        // back do not get Activity's own handling here.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    
    protected void onResume()
    {
        try
        {
            // Any exception from the framework's onResume is printed instead of propagating.
            super.onResume();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }

        return;
    }

    /**
     * LoginAlertListener receives this activity and handles the confirm button.
     */
    public void showLoginAlertDialog()
    {
        (new AlertDialog.Builder(this)).setTitle("提示").setMessage("请先在用户管理进行登录").setPositiveButton("确定", new LoginAlertListener(this)).show();
    }

}
