/*
 * Abstract base that holds the numeric result code and reason text shared by SDK results.
 * Subclasses pass both through the two-argument constructor or fill them later through the
 * setters.
 */
package com.draberen.sdk.bean.result;

/**
 * SDK 返回结果
 */
public abstract class UPSResult {

    /**
     * 返回码
     */
    private int resultCode;

    /**
     * 详细原因
     */
    private String reason;

    /**
     * Leaves resultCode at 0 and reason null until the setters are called.
     */
    public UPSResult() {
    }

    public UPSResult(final int resultCode, final String reason) {
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // Prints, for example, "ResultCode: 3, Reason: null" when no reason was set.
        return "ResultCode: " + this.resultCode + ", Reason: " + this.reason;
    }
}
