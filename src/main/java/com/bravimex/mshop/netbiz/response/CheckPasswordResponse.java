/*
 * isVerified needs pass to be exactly "true" and the inherited returnCode to be 0; "TRUE" or null
 * fails.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

/**
 * 验证密码服务
 */
public class CheckPasswordResponse extends ResponseResult{

    public String pass; //密码验证成功时为"true"

    public boolean isVerified(){
        return pass!=null && pass.equals("true") && returnCode == 0;
    }
}
