/*
 * Carries a popup's id and type for reporting; it has setters only, with no getters.
 */
package com.bravimex.message.center.entity;

/**
 * 弹窗消息的上报
 */
public class ReportPop {
    private String popId;
    private int popType;

    public void setPopId(String popId) {
        this.popId = popId;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }
}
