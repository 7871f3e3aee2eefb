/*
 * Property key names passed to PropsUtil.get to look up configuration values; the constants hold
 * only the key strings, not the values. The encryption classes read MOBILE_TEXT_ENCRYPTION_TYPE
 * and fall back to AES, and DneCryptionKey reads MOBILE_TEXT_ENCRYPTION_PRIVATE_KEY. Keys are
 * matched as exact strings, so changing a value here breaks lookup of any existing property entry
 * under the old name.
 */
package com.bravimex.mcommerce.dne.constants;

/**
 * 配置属性的键名.
 */
public class PropsKeys {

	public static final String JDBC_DEFAULT_POOL_PROVIDER = "jdbc.default.pool.provider";

	public static final String THREAD_POOL_TASK_EXECUTOR = "thread.pool.task.executor";

	public static final String THREAD_POOL_TASK_EXECUTOR_CONCURRENCY_LIMIT = "thread.pool.task.executor.concurrency.limit";

	public static final String THREAD_POOL_TASK_EXECUTOR_CORE_POOL_SIZE = "thread.pool.task.executor.core.pool.size";

	public static final String THREAD_POOL_TASK_EXECUTOR_MAX_POOL_SIZE = "thread.pool.task.executor.max.pool.size";

	public static final String THREAD_POOL_TASK_EXECUTOR_QUEUE_CAPACITY = "thread.pool.task.executor.queue.capacity";

	public static final String MOBILE_AUTHENTIC_USER_ENABLED = "mobile.authentic.user.enabled";

	public static final String MOBILE_ALL_TEXT_ENCRYPTION = "mobile.all.text.encryption";

	public static final String MOBILE_AUTHENTIC_ADD_USER = "mobile.authentic.add.user.enabled";

	public static final String MOBILE_AUTHENTIC_ADD_MOBILE = "mobile.authentic.add.mobile.enabled";

	public static final String MOBILE_AUTHENTIC_ADD_MOBILE_REL_APP = "mobile.authentic.add.mobile.rel.app.enabled";

	public static final String MOBILE_AUTHENTIC_MOBILE_REL_APP_ENABLED = "mobile.authentic.mobile.rel.app.enabled";

	public static final String MOBILE_APP_URL = "mobile.app.url";
	public static final String MOBILE_APP_ID = "mobile.app.id";
	public static final String DEFAULT_LANGUAGE = "default.language";

	public static final String MOBILE_AUTHENTICATE_ALGORITHM = "mobile.authenticate.algorithm";
	/**
	 * Names the algorithm used both for the SecretKeySpec and for Cipher.getInstance in
	 * DneEncryption and DneDecryption, so both sides must read the same value.
	 */
	public static final String MOBILE_TEXT_ENCRYPTION_TYPE = "mobile.text.encryption.type";
	public static final String MOBILE_TEXT_ENCRYPTION_KEY_SIZE = "mobile.text.encryption.key.size";
	/**
	 * Its value is a file name resolved against the sdcard path; the file's bytes, not the
	 * property value, become the key.
	 */
	public static final String MOBILE_TEXT_ENCRYPTION_PRIVATE_KEY = "mobile.text.encryption.private.key";

	public static final String LANGUAGE_LOCALES = "language.locales";

	public static final String PASSWORDS_ENCRYPTION_ALGORITHM = "passwords.encryption.algorithm";

	public static final String PASSWORDS_DIGEST_ENCODING = "passwords.digest.encoding";

	public static final String MOBILE_SYNC_HOST = "mobile.sync.host";

	public static final String MOBILE_SYNC_STATUS = "mobile.sync.status";

	public static final String CACHE_ENABLED = "cache.enabled";

	public static final String CACHE_TYPE = "cache_type";
}
