/*
 * Product sync result: the product list, plus the updateTime and syncState strings reported by the
 * server.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.ProductEntity;

import java.util.ArrayList;

/**
 * 商品同步
 */
public class ProductResponse extends ResponseResult{

    public ArrayList<ProductEntity> products;

    public String updateTime;  //	最近的更新时间

    public String syncState;   //执行结果
}
