/*
 * Turns each byte into two lowercase hex digits, high nibble first, so {0x0A, -1} becomes "0aff".
 */
package com.bravimex.mshop.common.utils.encryption;

/**
 * 字节数组转十六进制字符串（小写）。
 */
public class HexString {

	public static String bytes2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
