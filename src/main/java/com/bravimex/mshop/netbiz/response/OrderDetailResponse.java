package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.OrderDetail;

/**
 * 查询组合的子单详情
 * <p>
 * 商户单详情
 */
public class OrderDetailResponse extends ResponseResult{
    /**
     * 商户单详情
     */
    public OrderDetail orderDetail;
}
