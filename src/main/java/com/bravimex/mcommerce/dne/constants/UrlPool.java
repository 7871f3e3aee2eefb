/*
 * Relative action paths for server requests, held as static strings. Entries containing two %s
 * placeholders are format templates, filled in order with the ada value and then the ClientID.
 */
package com.bravimex.mcommerce.dne.constants;

/**
 * 该类是关于网络部分的相关接口
 */
public class UrlPool {

    // 公告及图片更新相关Url
    public final static String mNoticeUpdateUrl = "cl_wmobile!commandID1127.action";
    public final static String mPicUpdateUrl = "cl_wmobile!commandID1122.action";

    // 获取最新版本号
    public static String mVersionUrl = "cl_androidVersion!getNewVersion.action";
    /**
     * Unlike the final fields, this one and the others without final can be reassigned at runtime,
     * so readers see whatever value was last stored.
     */
    public static String CheckPwdStatusUrl = "cl_wmobile!commandID1135.action";// 获得密码状况入口
    public static String CustomerActionUrl = "cl_wmobile!commandID1121.action";// 获得客户入口
    // 注册相关Url
    public static String REG_URL = "br_UserMgt!initRegister.action";

    /** 我的小助手URL. */
    public static String MYASSIST_URL = "br_AdaCard!showAssistantItem.action?ada=%s&ClientID=%s";
    /** 产品中心URL. */
    public static String MYINFODETAIL_URL = "br_product!showProductByItmNumBuy.action?ada=%s&ClientID=%s";
    /** 在线采购URL. */
    public static String BR_SET_BUY_URL = "br_product!showBrSetBuy.action?ada=%s&ClientID=%s";
    /** 在线购买. */
    public static String ONLINE_BUY_URL = "br_product!showProductClassList.action?ada=%s&ClientID=%s";
    // 点此进入订单管理
    public static String ORDER_URL = "br_OrderMgt!toIndex.action?ada=%s&ClientID=%s";
    // 点此进入我的互动
    public static String EACHER_URL = "br_Interactive!toInteractive.action?ada=%s&ClientID=%s";

    /**
     * The three m_syn actions share one controller and differ only in the method name after the
     * exclamation mark.
     */
    public final static String SyncURL = "m_syn!syn.action";
    public final static String firstSyncURL = "m_syn!first.action";
    public final static String secondSyncURL = "m_syn!sat.action";
    public final static String SyncUpl = "cl_contactSync!upLoadCustomer.action";
}
