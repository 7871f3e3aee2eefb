/*
 * Carries an annual-fee application id and its payment status. SRPayTask reads the status to
 * choose between a new payment request and a repayment.
 */
package com.bravimex.hub.sr.pad.payment;

/**
 * 年费申请实体
 */
public class SRApply {

    public long SRApplyID;
    /**
     * Stays 0 unless set; only STATUS_DURING_PAY (1) makes SRPayTask call repay.
     */
    public int status;

    public int STATUS_WAIT_PAY = 0;
    public static final int STATUS_DURING_PAY = 1;
    public static final int STATUS_PAY_SUCCESS = 2;
    public static final int STATUS_PAY_FAILURE = 3;

    public long getSRApplyID() {
        return SRApplyID;
    }

    public void setSRApplyID(long sRApplyID) {
        SRApplyID = sRApplyID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
