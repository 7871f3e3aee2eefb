/*
 * Takes all of its behavior from BaseWeixinPayActivity, adding no members.
 */
package com.bravimex.mcommerce.wxapi;

import com.bravimex.pay.wechat.BaseWeixinPayActivity;

public class WXPayEntryActivity extends BaseWeixinPayActivity{
}
