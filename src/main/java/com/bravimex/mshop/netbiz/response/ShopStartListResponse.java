/*
 * Shop status for several adas, with one ShopStartEntity per shop in shopStartVos.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.ShopStartEntity;

import java.util.ArrayList;

public class ShopStartListResponse extends ResponseResult{

    public ArrayList<ShopStartEntity> shopStartVos;

}
