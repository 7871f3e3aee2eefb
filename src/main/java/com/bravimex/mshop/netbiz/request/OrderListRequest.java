/*
 * Paged order list query. pageNo starts at 1 with 10 rows per page, and nextPage moves the same
 * object forward by one page.
 */
package com.bravimex.mshop.netbiz.request;

public class OrderListRequest {

    public long ada;
    public String queryType;
    public String orderType;
    public long pageNo = 1;   //页码数
    public int monthDate;
    public int pageRowNum = 10;  // 默认每页显示的数目

    public OrderListRequest(long ada, String queryType, OrderType orderType) {
        this.ada = ada;
        this.queryType = queryType;
        this.orderType = orderType.type;
    }

    public void nextPage() {
        pageNo++;
    }
}
