/*
 * Order detail query, sent whole by createOrderDetailsMessage.
 */
package com.bravimex.mshop.netbiz.request;

public class OrderDetailRequest {
    public long ada;
    public String orderType;
    public long grppfx;
    public long ordpfx;
    public long distributorNumber;
    public long grpnum;
    public long ordnum;

    /**
     * isGroup picks which pair gets pfx and num: true, 5, 42 sets grppfx 5 and grpnum 42, and
     * leaves ordpfx and ordnum at 0.
     */
    public OrderDetailRequest(long ada, long pfx,long num,OrderType orderType,boolean isGroup) {
        this.ada = ada;
        if(isGroup){
            this.grppfx = pfx;
            this.grpnum = num;
        }else{
            this.ordpfx = pfx;
            this.ordnum = num;
        }
        this.orderType = orderType.type;
    }
}
