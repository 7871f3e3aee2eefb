package com.bravimex.scheduler.sync;

/**
 * 定时轮询（PollingUtils 每 5 分钟启动一次）：做一次和 SyncIntentService 一样的日程同步。
 */
public class PollingService extends SyncIntentService {
}
