/*
 * One page of order query results: who is queried, queryType and orderType strings, a month, the
 * totalPages and totalRecords counts, and the OrderRecord rows in recordList.
 */
package com.bravimex.mshop.entity;

import java.util.ArrayList;

/**
 * 订单查询配送派送集合对象 Dto
 */
public class OrderForPageDTO {
        /** ada */
        public long ada;

        public long distributorNumber;

        /** queryType:queryUndelivery or queryHistorical*/
        public String queryType;

        /** 订单类型，meeting或point*/
        public String orderType;

    public int monthDate;

        public int totalPages;

        public int totalRecords;


        public ArrayList<OrderRecord> recordList;
}
