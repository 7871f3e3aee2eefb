/*
 * Home addresses returned for an ada, as HomeAddressEntity, the same type that the add/delete body
 * nests.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.HomeAddressEntity;

import java.util.ArrayList;

public class HomeAddressListResponse extends ResponseResult{
    /**
     * 家庭地址List
     */
    public ArrayList<HomeAddressEntity> homeAddressList;
}
