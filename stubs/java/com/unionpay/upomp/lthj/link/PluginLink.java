// Stand-in for the UnionPay plugin's PluginLink, which hands the plugin screens the host app's resource ids:
// here each getter returns the id of the app's own upomp_lthj_* resource.
package com.unionpay.upomp.lthj.link;

import com.bravimex.mcommerce.R;

public class PluginLink {

    public static int getLayoutupomp_lthj_main_pay() {
        return R.layout.upomp_lthj_main_pay;
    }

    public static int getLayoutupomp_lthj_addbankcard() {
        return R.layout.upomp_lthj_addbankcard;
    }

    public static int getLayoutupomp_lthj_trade_main() {
        return R.layout.upomp_lthj_trade_main;
    }

    public static int getLayoutupomp_lthj_account() {
        return R.layout.upomp_lthj_account;
    }

    public static int getLayoutupomp_lthj_bankmanagernew() {
        return R.layout.upomp_lthj_bankmanagernew;
    }

    public static int getIdupomp_lthj_main_radio() {
        return R.id.upomp_lthj_main_radio;
    }

    public static int getIdupomp_lthj_radio_button0() {
        return R.id.upomp_lthj_radio_button0;
    }

    public static int getIdupomp_lthj_radio_button1() {
        return R.id.upomp_lthj_radio_button1;
    }

    public static int getIdupomp_lthj_radio_button2() {
        return R.id.upomp_lthj_radio_button2;
    }

    public static int getIdupomp_lthj_radio_button3() {
        return R.id.upomp_lthj_radio_button3;
    }

    public static int getIdupomp_lthj_maintitle() {
        return R.id.upomp_lthj_maintitle;
    }

    public static int getIdupomp_lthj_mainbackbutton() {
        return R.id.upomp_lthj_mainbackbutton;
    }

    public static int getIdupomp_lthj_addBankButton() {
        return R.id.upomp_lthj_addBankButton;
    }

    public static int getIdupomp_lthj_bankListView() {
        return R.id.upomp_lthj_bankListView;
    }

    public static int getIdupomp_lthj_defaultBankTextView() {
        return R.id.upomp_lthj_defaultBankTextView;
    }

    public static int getIdupomp_lthj_phonenum_textview() {
        return R.id.upomp_lthj_phonenum_textview;
    }

    public static int getIdupomp_lthj_accounttitle() {
        return R.id.upomp_lthj_accounttitle;
    }

    public static int getDrawableupomp_lthj_trade() {
        return R.drawable.upomp_lthj_trade;
    }

    public static int getDrawableupomp_lthj_account() {
        return R.drawable.upomp_lthj_account;
    }

    public static int getDrawableupomp_lthj_bank() {
        return R.drawable.upomp_lthj_bank;
    }

    public static int getDrawableupomp_lthj_exit() {
        return R.drawable.upomp_lthj_exit;
    }

    public static int getStringupomp_lthj_app_quitNotice_msg() {
        return R.string.upomp_lthj_app_quitNotice_msg;
    }

    public static int getStringupomp_lthj_str_ok() {
        return R.string.upomp_lthj_str_ok;
    }

    public static int getStringupomp_lthj_str_no() {
        return R.string.upomp_lthj_str_no;
    }

    public static int getStringupomp_lthj_main_tradeManage() {
        return R.string.upomp_lthj_main_tradeManage;
    }

    public static int getStringupomp_lthj_main_bankManage() {
        return R.string.upomp_lthj_main_bankManage;
    }

    public static int getStringupomp_lthj_menu_exitPay() {
        return R.string.upomp_lthj_menu_exitPay;
    }

    public static int getStringupomp_lthj_main_loginin() {
        return R.string.upomp_lthj_main_loginin;
    }

    public static int getStringupomp_lthj_main_accountManage() {
        return R.string.upomp_lthj_main_accountManage;
    }
}
