/*
 * Encrypts bytes with the key from DneCryptionKey and the algorithm named by configuration, which
 * defaults to AES.
 */
package com.bravimex.mcommerce.dne.encrypt;

import com.bravimex.mcommerce.dne.config.PropsUtil;
import com.bravimex.mcommerce.dne.constants.PropsKeys;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 这个类是对数据进行加密的接口.
 */
public class DneEncryption {

	/**
	 * 默认为aes的加密方式，可通过配置项mobile.text.encryption.type修改
	 * 
	 * @param text
	 * @return 加密后的数据，加密失败时返回原数据
	 */
	public static byte[] encryption(byte[] text) {
		// On any exception the stack trace is printed and the original bytes are returned, so a
		// failed encryption yields the plaintext rather than an error.
		try {
			String algorithm = PropsUtil.get(
					PropsKeys.MOBILE_TEXT_ENCRYPTION_TYPE, "AES");

			SecureRandom random = new SecureRandom();
			byte[] secretKeyEncoded = DneCryptionKey.getPrivateKey();

			SecretKeySpec secKey = new SecretKeySpec(secretKeyEncoded, algorithm);
			Cipher cp = Cipher.getInstance(algorithm);
			cp.init(Cipher.ENCRYPT_MODE, secKey, random);
			text = cp.doFinal(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
