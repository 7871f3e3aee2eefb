package com.bravimex.hub.crm.pad.event;

/**
 * @ClassName: DeleteCustomerMessage
 * @Description: 删除顾客消息对象
 */
public class DeleteCustomerMessage {
    /**
     * Holds one boolean set by the constructor and read by isHasPc; no shown method changes it
     * afterwards.
     */
    private boolean hasPc = false;

    public DeleteCustomerMessage(boolean hasPc) {
        this.hasPc = hasPc;
    }

    public boolean isHasPc() {
        return hasPc;
    }
}
