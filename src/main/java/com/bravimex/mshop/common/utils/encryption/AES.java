/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, turning a string
 * password into a 16-byte key through convertAESKey; both public methods catch every exception,
 * log it and return null, so callers must check for null.
 */
package com.bravimex.mshop.common.utils.encryption;

import com.bravimex.mshop.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 * 使用AES加密算法对数据进行加密，密钥长度为128位，
 * 秘钥相当于密码，由于AES秘钥长度为16个字节，而有些密码字符串可能长度不够16，或超过16，
 * 所以首先需要把密码按字节转换为16字节的数据。
 */
public class AES {
	/**
	 * 日志记录标记
	 */
	private static final String TAG = "AES";
	
	/**
	 * AES加密
	 * @param origin	原数据
	 * @param key		密码key
	 * @return 密文，失败时返回null
	 */
	public static byte[] encrypt(byte[] origin, final String key) {
		byte[] ret = null;
        try {
            // 使用原密码生成新的AES秘钥
            SecretKeySpec sks = new SecretKeySpec(convertAESKey(key), "AES");
            // 以CBC组密码工作模式和PKCS #5填充方式创建密码
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Each call builds a new zero-filled 16-byte IV and decrypt builds the same one, so
            // decrypt only reverses encrypt output made with the same password.
            byte[] iv = new byte[16];
            cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(iv));
            // PKCS5 padding always adds 1 to 16 bytes, so 10 input bytes give 16 and 16 give 32.
            ret = cipher.doFinal(origin);
        } catch (Exception e) {
        	LogUtil.e(TAG, e, e.getMessage());
        }
        return ret;
    }
	
	/**
	 * AES解密
	 * @param encryptedData	密文
	 * @param key		密码key
	 * @return 明文，失败时返回null
	 */
	public static byte[] decrypt(byte[] encryptedData, final String key) {
		byte[] ret = null;
        try {
        	// 把字符串密码转换为AES秘钥
        	byte[] selfKey = convertAESKey(key);
        	SecretKeySpec sks = new SecretKeySpec(selfKey, "AES");
        	// 以CBC组密码工作模式和PKCS #5填充方式创建密码
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];
            cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));
            ret = cipher.doFinal(encryptedData);
        } catch (Exception e) {
        	LogUtil.e(TAG, e, e.getMessage());
        }
        return ret;
    }
	
	/**
	 * 若密码长度超过16字节截取数组,不足16字节补0
	 */
	private static byte[] convertAESKey(String key){
		byte[] ret = null;
		// 把字符串密码转换为AES秘钥
		try {
			// A null key throws here, and the caller's catch then returns null.
			byte[] k = key.getBytes("UTF-8");
			ret = new byte[16];
			// 长度不足16，其余字节为0；多余16，截取
			System.arraycopy(k, 0, ret, 0, Math.min(k.length, 16));
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		return ret;
	}
}
