/*
 * List of pickup addresses, each a StoreAddress; StoreResponse carries a single one.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.StoreAddress;

import java.util.ArrayList;

public class StoreAddressListResponse extends ResponseResult{

    /*   提货信息List
    */
    public ArrayList<StoreAddress> storeAddress;
}
