package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.DeliverWarehouseDTO;

import java.util.ArrayList;

/**
 * 发货仓库信息查询
 */
public class DeliverWarehouseListResponse extends ResponseResult{
    /**
     * 发货仓库List
     */
    public ArrayList<DeliverWarehouseDTO> deliverWarehouse;
}
