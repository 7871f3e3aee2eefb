/*
 * Decrypts bytes with the cached file key and the configured algorithm, mirroring DneEncryption.
 */
package com.bravimex.mcommerce.dne.encrypt;

import com.bravimex.mcommerce.dne.config.PropsUtil;
import com.bravimex.mcommerce.dne.constants.PropsKeys;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 这个类型是用于对加密后的数据进行解密的操作.
 */
public class DneDecryption {

	/**
	 * 默认为aes加密解密方式，可以通过配置项mobile.text.encryption.type进行修改
	 * 
	 * @param text
	 * @return 解密后的数据，解密失败时返回原数据
	 */
	public static byte[] decryption(byte[] text) {
		// Any failure, including a bad key or input that is not ciphertext, is swallowed silently
		// and the input array is returned unchanged, so callers cannot tell decrypted data from
		// untouched data.
		try {

			String algorithm = PropsUtil.get(
					PropsKeys.MOBILE_TEXT_ENCRYPTION_TYPE, "AES");

			SecureRandom random = new SecureRandom();
			byte[] secretKeyEncoded = DneCryptionKey.getPrivateKey();

			SecretKeySpec secKey = new SecretKeySpec(secretKeyEncoded, algorithm);
			Cipher cp = Cipher.getInstance(algorithm);
			cp.init(Cipher.DECRYPT_MODE, secKey, random);
			text = cp.doFinal(text);
		} catch (Exception e) {
			// 解密失败时保持原数据
		}
		return text;

	}
}
