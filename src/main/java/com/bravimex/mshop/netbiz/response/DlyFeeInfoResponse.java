/*
 * Delivery fee result: fee information and a flag, both plain strings.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

/**
 * 运费计算
 */
public class DlyFeeInfoResponse extends ResponseResult{

    public String dlyFeeInfo;   //运费信息
    public String dlyFeeFlag;
}
