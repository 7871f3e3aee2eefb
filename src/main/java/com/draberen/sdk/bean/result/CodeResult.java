/*
 * Result type that carries only a result code and a reason, with no extra data.
 */
package com.draberen.sdk.bean.result;

/**
 * 只有 ResultCode 的结果
 */
public class CodeResult extends UPSResult {

    public CodeResult(int resultCode, String reason) {
        super(resultCode, reason);
    }
}
