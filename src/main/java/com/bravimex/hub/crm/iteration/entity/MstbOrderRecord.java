/*
 * Serializable holder for one order entry, with an order date, several order-number forms, a type,
 * an existence flag, a channel and an integer original price.
 */
package com.bravimex.hub.crm.iteration.entity;

import java.io.Serializable;

public class MstbOrderRecord implements Serializable {

    public String date;

    public String orderNum;

    public String orderNumFull;

    public String orderPfx3;

    public String orderBv;

    public String oType;

    public boolean isExist;

    /**
     * 流程启动时间
     */
    public int processStartsTime;

    public int orderOriginalPrice;

    /**
     * 渠道
     */
    public String channel;
}
