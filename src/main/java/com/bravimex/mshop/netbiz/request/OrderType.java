/*
 * Order channels. Each constant's type string equals its name and is the value the requests send.
 */
package com.bravimex.mshop.netbiz.request;

public enum  OrderType{
    NET("NET"),
    BUSINESS("BUSINESS"),
    SHOP_SELT_HELP("SHOP_SELT_HELP"),
    TEL("TEL"),
    SHOP_SITE("SHOP_SITE"),
    FAX("FAX");
    public String type;
    OrderType(String type){
        this.type= type;
    }
}
