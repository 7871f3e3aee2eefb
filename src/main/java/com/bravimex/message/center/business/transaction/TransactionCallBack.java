/*
 * Generic result callback: Success receives typed data, and Fail receives a message string.
 */
package com.bravimex.message.center.business.transaction;

/**
 * 事务结果回调
 */
public interface TransactionCallBack<T> {
	void Success(T data);

	void Fail(String msg);
}
