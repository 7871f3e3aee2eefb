/*
 * Hashes a password's UTF-8 bytes with SHA-1 and returns the digest as lowercase hex text, 40
 * characters for the 20-byte digest.
 */
package com.bravimex.mcommerce.dne.encrypt;

import java.security.MessageDigest;

/**
 * 密码摘要（SHA-1，十六进制）。
 */
public class PwdEncryptor {

	public static String encrypt(String password) throws PwdEncryptorException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte non-negative, so -1 prints "ff" and 10 prints "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, a null password included, surfaces as PwdEncryptorException carrying
			// only the message.
			throw new PwdEncryptorException(e.getMessage());
		}
	}
}
