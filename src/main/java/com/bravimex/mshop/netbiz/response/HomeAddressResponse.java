/*
 * Single home address result, in the same HomeAddressEntity type that add and delete requests
 * nest.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.HomeAddressEntity;

public class HomeAddressResponse extends ResponseResult{

    /**
     * 家庭地址
     */
    public HomeAddressEntity homeAddress;
}
