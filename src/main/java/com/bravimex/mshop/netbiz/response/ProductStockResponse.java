/*
 * Stock query result: itemNumbers holds one stock count per product.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

/**
 * 商品库存信息查询
 */
public class ProductStockResponse extends ResponseResult{

    public int[] itemNumbers; //商品对应的库存数量
}
