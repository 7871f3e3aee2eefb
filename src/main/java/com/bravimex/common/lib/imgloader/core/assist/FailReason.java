package com.bravimex.common.lib.imgloader.core.assist;

/**
 * 图片加载失败的原因
 */
public class FailReason {

    public enum FailType {
        IO_ERROR, DECODING_ERROR, OUT_OF_MEMORY, UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
