package com.bravimex.mcommerce.dne.encrypt;

/**
 * DNE异常信息处理
 */
public class PwdEncryptorException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to declare or catch it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 记录DNE默认异常信息
	 */
	public PwdEncryptorException() {
		super();
	}

	/**
	 * 记录DNE默认异常信息
	 * 
	 * @param msg
	 *            错误信息描述
	 */
	public PwdEncryptorException(String msg) {
		super(msg);
	}

	/**
	 * 记录DNE默认异常信息
	 * 
	 */
	public PwdEncryptorException(Throwable cause) {
		super(cause);
	}

	/**
	 * 记录DNE默认异常信息
	 * 
	 * @param msg
	 *            错误信息描述
	 * @param cause
	 *            异常对象
	 */
	public PwdEncryptorException(String msg, Throwable cause) {
		// Keeps the cause so the original stack trace stays attached.
		super(msg, cause);
	}
}
