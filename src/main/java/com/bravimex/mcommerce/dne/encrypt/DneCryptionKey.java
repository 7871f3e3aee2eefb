/*
 * Supplies the symmetric key bytes for DneEncryption and DneDecryption by reading a file on the
 * sdcard whose name comes from configuration. The bytes are read once and cached in a static
 * field, so later changes to the file or the property take effect only after the process restarts.
 */
package com.bravimex.mcommerce.dne.encrypt;

import com.bravimex.mcommerce.dne.config.PropsUtil;
import com.bravimex.mcommerce.dne.constants.PropsKeys;
import com.bravimex.mcommerce.dne.file.FileImpl;
import com.bravimex.mcommerce.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 默认DneCryption密钥提供.
 */
public class DneCryptionKey {

	/**
	 * 加密解密所用的密钥
	 */
	private static byte[] privateKey;

	/**
	 * 提供加密解密所需的key，从sdcard上的密钥文件读取，文件不存在时先创建
	 * 
	 * @return 加密解密所需的key
	 * @throws Exception
	 */
	public static byte[] getPrivateKey() throws Exception {
		if (privateKey == null) {
			String tempDneStringKey = PropsUtil
					.get(PropsKeys.MOBILE_TEXT_ENCRYPTION_PRIVATE_KEY);
			String path = Util.getSdcardPath();
			File file = new File(path + "/" + tempDneStringKey);

			// A missing file is first created with fixed text, so the read below finds a file.
			if (file.exists() == false) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write("Hello World!".getBytes());
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The whole file content is the key, so its length must suit the configured cipher.
			privateKey = FileImpl.getInstance().getBytes(file);
		}
		return privateKey;
	}
}
