package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.PdaGroupOrderDTO;

//普通下单/创建组合单
public class SaveOrderResponse extends ResponseResult{
    /**
     * 组合单信息
     */
    public PdaGroupOrderDTO groupDto;
}
