/*
 * Request body describing a push terminal by its OS, model and token.
 */
package com.bravimex.message.center.entity.net;

/**
 * 推送终端注册信息
 */
public class RegisterReqBody {
    public String termOs;
    public String termModel;
    public String termToken;
}
