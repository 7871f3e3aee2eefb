package com.bravimex.common.lib.imgloader.core.assist;

/**
 * 加载任务的执行顺序
 */
public enum QueueProcessingType {
    FIFO, LIFO
}
