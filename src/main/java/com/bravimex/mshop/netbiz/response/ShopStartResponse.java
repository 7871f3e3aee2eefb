/*
 * Shop status for one ada: shop name, warehouse, cntCode and two permission flags.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

public class ShopStartResponse extends ResponseResult{


    /**
     * 店铺开通情况获取
     * <p>
     * "bankCompetence": 为Y表示店铺有银行账户功能权限
     * "warehouse": 发货仓库
     * "shopName": 小店名
     * "orderCompetence": 为Y表示店铺有下单权限
     */

    public String bankCompetence;
    public String warehouse;
    public String shopName;
    public String orderCompetence;
    public String cntCode;

    /**
     * Only the exact string "Y" grants the permission; "y", "N" or null give false.
     */
    public boolean hasOrderCompetence(){
        return orderCompetence!=null && orderCompetence.equals("Y");
    }

    public boolean hasBankCompetence(){
        return bankCompetence!=null&& bankCompetence.equals("Y");
    }

}
