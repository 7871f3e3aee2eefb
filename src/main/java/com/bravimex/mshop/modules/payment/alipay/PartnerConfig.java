/*
 * Constant merchant settings for the Alipay integration: the plugin package file name, partner and
 * seller identifiers, the merchant's RSA private key and Alipay's RSA public key, all as plain
 * strings.
 */
package com.bravimex.mshop.modules.payment.alipay;

/**
 * 支付宝合作商户信息<br>
 * 
 * 签约合作者身份ID<br>
 * 签约卖家支付宝账号<br>
 * 商家的私钥（区分商户和装饰后的APP，后面这个属性置为空）<br>
 * 商家的公钥<br>
 */

public class PartnerConfig {

    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin.apk";

    public static final String PARTNER = "111";

    public static final String SELLER = "111";

    public static final String RSA_PRIVATE = "111";

    public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTwrvkqO2w/8ectl/ooYm8OO6FSxpLHTjLejF7rN/lTs20HarTrR1le2YU8DxGA72b3uba1AXh8+MuSX+uKshQfxM47gNBWQV48NTvtUC50yN7C++JGrB155gf/TH4L0y5m5s/tpJTm7YYFsUxbXu8ikTi/DksNfw9fbK+Y9sPJQIDAQAB";

}
