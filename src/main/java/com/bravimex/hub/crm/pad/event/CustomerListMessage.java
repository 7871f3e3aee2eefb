package com.bravimex.hub.crm.pad.event;

public class CustomerListMessage {
    /**
     * Values for the flag: history contacts, tag, or all customers.
     */
    public static final int QUERY_HISTORY = 1;
    public static final int QUERY_TAG = 2;
    public static final int QUERY_ALL = 3;

    public Object objData;

    /**
     * -1 means no query type has been set yet.
     */
    private int _flag = -1;

    /**
     * 获取消息标记： QUERY_HISTORY ---历史联系 QUERY_TAG ---标签 QUERY_ALL ---全部顾客
     * @return 消息标记
     */
    public int getFlag() {
        return _flag;
    }

    /**
     * 设置消息标记： QUERY_HISTORY ---历史联系 QUERY_TAG ---标签 QUERY_ALL ---全部顾客
     * @param flag int
     */
    public void setFlag(int flag) {
        _flag = flag;
    }

}
