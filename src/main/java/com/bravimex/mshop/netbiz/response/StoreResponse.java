/*
 * A single pickup address as a StoreAddress; the list form is StoreAddressListResponse.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.StoreAddress;

public class StoreResponse extends ResponseResult{

    /**
     * 提货信息
     */
    public StoreAddress storeAddress;
}
