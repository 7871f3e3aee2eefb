/*
 * Encrypts bytes with the cipher transformation named in configuration and an AES key derived from
 * a configured string, rebuilding the key from properties on every call.
 */
package com.bravimex.mcommerce.util;

import com.bravimex.mcommerce.dne.config.PropsUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdaEncryption {

	public static byte[] encryption(byte[] adaStr) {
		try {
			String type = PropsUtil.get("ada.encryption.type");
			SecureRandom sr = new SecureRandom();
			SecretKeySpec key = new SecretKeySpec(getAESKey(), "AES");
			Cipher cipher = Cipher.getInstance(type);
			byte[] initParam = new byte[16];
			IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
			byte[] encryptedData = cipher.doFinal(adaStr);
			return encryptedData;
		} catch (Exception e) {
			// Every failure, checked or not, including a missing transformation or key property,
			// surfaces as this one unchecked exception.
			throw new RuntimeException("encryption error");
		}
	}
	
	// Key bytes are truncated or zero-padded to 16 bytes
	public static byte[] getAESKey() {
		String aesKey = PropsUtil.get("ada.encryption.private.key");
		try {
			// Length is counted in UTF-8 bytes, not characters, so a key with multi-byte
			// characters can pass 16 bytes and have a character cut mid-sequence.
			byte[] aesBytes = aesKey.getBytes("UTF-8");
			byte[] bs = new byte[16];
			System.arraycopy(aesBytes, 0, bs, 0, Math.min(aesBytes.length, 16));
			return bs;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("getAESKey error");
		}
	}
}
