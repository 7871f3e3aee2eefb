/*
 * Order products result: a pckAda number plus the list of OrderProduct entries.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.OrderProduct;

import java.util.ArrayList;

public class OrderProductsDetailResponse extends ResponseResult{

    public long pckAda;
    public ArrayList<OrderProduct> orders;
}
