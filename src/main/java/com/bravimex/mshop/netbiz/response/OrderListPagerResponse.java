/*
 * One page of the order list, wrapped in an OrderForPageDTO.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.OrderForPageDTO;

/**
 * 查询自己的历史组合单列表
 */
public class OrderListPagerResponse extends ResponseResult{

    public OrderForPageDTO orderForPageDTO;
}
