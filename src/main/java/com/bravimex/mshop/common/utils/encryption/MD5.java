/*
 * Hashes a string with MD5 and returns the digest as hex text, with a shorter form taking the
 * second half of that text.
 */
package com.bravimex.mshop.common.utils.encryption;

import com.bravimex.mshop.common.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密类
 */
public class MD5 {
	/**
	 * 日志记录标记
	 */
	private static final String TAG = "MD5";
	
	/**
	 * 采用 MD5 散列，返回32位十六进制字符串
	 */
	public static String getMD5Str(String strSrc){
		MessageDigest md = null;
		String md5Str = null;
		// getBytes() uses the platform default charset, so non-ASCII input can hash differently on
		// other devices.
		byte[] bt = strSrc.getBytes();
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(bt);
			md5Str = HexString.bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		return md5Str;
	}
	
	/**
	 * 取32位MD5字符串的后16位，失败时返回null
	 */
	public String get16MD5Str(String strSrc){
		String md5Str32 = getMD5Str(strSrc);
		if(md5Str32!=null){
			// On 32 hex characters this keeps characters 16 to 31; the method is not static, so it
			// needs an MD5 instance.
			return md5Str32.substring(16);
		}else{
			return null;
		}
	}
}
