/*
 * Customer lookup result that adds master and spouse names to ResponseResult.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

/**
 * 查询客户信息返回类
 */
public class CustomerSearchResponse extends ResponseResult{

    public String masterName;

    public String spouseName;
}
