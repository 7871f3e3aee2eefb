/*
 * Catalogue of login-center failures: each constant pairs a dotted error key, grouped by prefix
 * such as err.param, err.businesslogin, err.smscode and err.aboAccount, with a Chinese message for
 * display. Callers pick a constant and read both strings through the two getters. The private
 * constructor sets the pair once per constant at class load, and nothing here changes it
 * afterwards.
 */
package com.welnodor.logincenter.model;

public enum LoginCenterErrcodeEnum {

    /**
     * COMMON is the generic failure; the err.param keys that follow describe missing or malformed
     * request input.
     */
    COMMON("err.common", "请求失败"),
    USER_EXIT("err.user.exit", "用户点击了关闭按钮"),
    IS_NOT_NULL("err.param.isNotNull", "参数不能为空"),
    IS_NOT_LEGAL("err.param.isNotLegal", "参数格式不合法"),
    IS_NOT_NULL_CHANNEL_ID("err.param.channelId.isNotEmpty", "渠道不能为空"),
    IS_NOT_NULL_ADA("err.param.ada.isNotEmpty", "安利号码不能为空"),
    /**
     * This key is also used by IS_NOT_LEGAL_PHONE_NUMBER, so mapping the key string back to a
     * constant cannot tell the two apart; only their messages differ.
     */
    IS_NOT_PHONENUMBER_ISNOTLEGAL("err.param.phoneNumber.isNotLegal", "手机号格式错误"),
    IS_NOT_NULL_PASSWORD("err.param.password.isNotEmpty", "密码不能为空"),


    /**
     * Shares its key with ADA_INVALID below, and a loop over values() returning the first match
     * would return this constant because values() follows declaration order.
     */
    INVALID_ADA("err.businesslogin.invalidAda", "无效安利号码"),
    ADA_UNACTIVATED("err.businesslogin.ada.unactivated", "未开卡"),
    DELETE_BY_BRAVIMEX_REMARK("err.businesslogin.deleteByBravimexRemark", "安利卡已被公司终止，不允许登录。如有疑问，请咨询所属业务部营业守则组"),
    DELETE_BY_DIST_REMARK("err.businesslogin.deleteByDistRemark", "安利卡已办理退出，不允许登录。如有疑问，请咨询4000-000-000"),
    INVALID_MEMBER_STATUS("err.businesslogin.invalidMemberStatus", "无效户籍状态"),
    LOGIN_PLACE_HOLDER("err.businesslogin.placeholder", "户籍被AMWAY PLACEHOLDER"),
    ADA_BLACK_LIST("err.businesslogin.ada.blacklist", "户籍列入黑名单"),
    ACCOUNT_LOCKED("err.businesslogin.accountLocked", "帐号被锁定"),
    NOT_LAST_ID_CARD("err.businesslogin.notLast6Idcard", "密码非身份证件号码后6位数字"),
    NOT_LAST_ADA("err.businesslogin.notLast6Ada", "密码非安利号码后6位数字"),
    INVALID_PASSWORD("err.businesslogin.invalidPassword", "密码错误"),
    EXPIRY_MEMBER_TEMPORARY("err.businesslogin.expiryMemberTemporary", "该安利卡号已经过期，但是仍然可以进行逾期续期操作"),
    /**
     * The three expiry constants split, per their messages, into under 3 months, 3 to 24 months,
     * and over 24 months; code keyed on the errcode string sees expiryThreeMonths for the 3 to 24
     * month case.
     */
    ADA_TIME_OUT_LESS_3_MONTH("err.businesslogin.expiryNeedRenew", "该安利卡号过期3个月内"),
    ADA_TIME_OUT_LESS_24_MONTH("err.businesslogin.expiryThreeMonths", "该安利卡号过期3-24个月"),
    ADA_TIME_OUT_MORE_24_MONTH("err.businesslogin.expiryTwoYears", "该安利卡号过期24个月以上"),
    ADA_INVALID_SPONSOR_NUMBER("err.businesslogin.invalidSponsorNumber", "亲友安利号码不存在"),

    ADA_INVALID("err.businesslogin.invalidAda", "亲友安利号码不存在"),

    /** FOA身份登录 */
    ADA_INVALID_FOA_CHANNEL("err.account.foaLogin.invalidChannel", "当前渠道不支持FOA顾客类别进行登录"),
    ADA_USERTYPE_ABO("err.wechatlogin.userType.abo", "只支持ABO登录方式"),

    /** 手机号码为暂存状态 */
    LOGIN_PHNOE_TEMPORARY("err.businesslogin.phone.temporary", "手机号为暂存状态，请稍后再试"),

    /** 登录安利账户不存在 */
    LOGIN_NONENTITY("err.businesslogin.nonentity", "安利账户不存在，请重新输入"),

    IS_NOT_NULL_PHONE_NUMBER("err.param.phoneNumber.isNotEmpty", "电话号码不能为空"),
    IS_NOT_LEGAL_PHONE_NUMBER("err.param.phoneNumber.isNotLegal", "电话号码格式不正确"),

    NO_BINDER_ADA("err.businesslogin.noBinderAda", "未绑定安利卡号"),


    LOGIN_FOA("err.businesslogin.foa", "账户为FOA身份"),
    LOGIN_FOA_NO_PASSWORD("err.account.foaLogin.passwordIsEmpty","FOA未设置密码"),
    LOGIN_BFOA("err.businesslogin.bfoa", "账户为BFOA身份"),

    /** 账户 判断登录 PFOA */
    LOGIN_PFOA("err.businesslogin.pfoa", "账户为PFOA身份"),
    LOGIN_PFOA_INVALID("err.businesslogin.pfoa.invalidAda", "PFOA账户的亲友ADA无效"),
    NO_BINDER_PFOA("err.businesslogin.foa.noBinderAda", "不存在PFOA账户，请进行注册"),

    TEMP_USER_EXPIRED("err.businesslogin.tempuser.expired", "T待送件超過3天過期的狀態（用户类型为“临时顾客”）"),
    IS_NOT_NULL_SMSCODE("err.param.smsCode.isNotEmpty", "短信验证码不能为空"),
    SMSCODE_ISEXPIRE("err.smscode.isExpire", "无效渠道或验证码已过期"),
    SMSCODE_ISINCORRECT("err.smscode.isIncorrect", "验证码不正确"),
    SMSCODE_OVER_LIMIT("err.shortMessage.overLimit", "同一号码限制时间内发送次数太多"),
    SMSCODE_EXCEED_HOUR("err.smscode.exceedhour", "您当前小时请求短信验证码已经超过10次，建议使用账号和密码登录"),
    ADA_NOT_BIND("err.account.ada.isNotBind", "当前顾客没有绑定手机号码"),


    ADA_MASTER_NOT_BIND("err.account.ada.master.isNotBind", "主户籍没有绑定手机号码"),
    ADA_SPOUSE_NOT_BIND("err.account.ada.spouse.isNotBind", "配偶户籍没有绑定手机号码"),
    ADA_ALL_NOT_BIND("err.account.ada.all.isNotBind", "主户籍以及配偶都没有绑定手机号码"),
    WECHAT_LOGIN_NOT_EXIST("err.wechatlogin.userInfo.notExist", "找不到微信绑定信息"),
    /**
     * The err.aboAccount constants repeat several err.businesslogin messages under their own keys,
     * so the two groups stay distinguishable by errcode even where the text is identical.
     */
    ADA_HK_Account_Exception("err.aboAccount.invalidMemberStatus", "您的安利账号异常"),
    ADA_HK_BY_BRAVIMEX_REMARK("err.aboAccount.deleteByBravimexRemark", "安利卡已被公司终止，不允许登录。如有疑问，请咨询所属业务部营业守则组"),
    ADA_HK_BY_DIST_REMARK("err.aboAccount.deleteByDistRemark", "安利卡已办理退出，不允许登录。如有疑问，请咨询4000-000-000"),
    ADA_HK_PLACE_HOLDER("err.aboAccount.placeholder", "户籍被AMWAY PLACEHOLDER"),
    ADA_HK_BLACK_LIST("err.aboAccount.ada.blacklist", "户籍列入黑名单"),

    ADA_HK_EXPIRE_OVER_TWO_YEARS("err.aboAccount.expireOverTwoYears", "您的安利账号已过期超过两年"),
    /**
     * Its key is err.aboAccount.invalidAda, distinct from err.businesslogin.invalidAda, so it does
     * not collide with INVALID_ADA or ADA_INVALID.
     */
    ADA_HK_EXPIRE_TWO_YEARS("err.aboAccount.invalidAda", "您的安利账号已过期两年"),
    ADA_HK_SMSCODE_EXCEEDTOTAL("err.smscode.exceedtotal", "手机当天获取短信超过50次"),
    ADA_HK_SMSCODE_ISNOTLEGAL("err.commonValidate.smsCodeIsNotLegal", "验证码格式不正確"),

    /**
     * The lone semicolon ends the constant list, so each constant above keeps a trailing comma and
     * a new one can be appended without editing the previous line.
     */
    ;


    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    private String errcode;
    private String errmsg;

    private LoginCenterErrcodeEnum(String errcode, String errmsg){
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
