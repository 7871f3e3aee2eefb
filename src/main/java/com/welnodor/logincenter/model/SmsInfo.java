/*
 * Holds the SMS code field of a send-verification-code response.
 */
package com.welnodor.logincenter.model;

/**
 * 短信验证码发送结果
 */
public class SmsInfo {

    private String smsCode;

    public String getSmsCode() {
        return smsCode;
    }
}
