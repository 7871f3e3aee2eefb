/*
 * Lazily creates one shared fixed pool of three threads on the first request. The method is
 * synchronized, so two callers arriving at once still build only one pool.
 */
package com.bravimex.scheduler.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：耗时的数据库与网络操作。
 */
public class ThreadManager {
    private static ExecutorService longPool;

    public static synchronized ExecutorService getLongPool() {
        if (longPool == null) {
            longPool = Executors.newFixedThreadPool(3);
        }
        return longPool;
    }
}
