/*
 * AES-encrypts a string (ECB, PKCS5 padding) and returns lowercase hex that can go straight into a
 * link.
 */
package com.welnodor.logincenter.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（ECB/PKCS5Padding，密钥按UTF-8字节取16字节），结果为十六进制串，可直接放入链接
 */
public class AesUtil {

    public static String encrypt(String value, String key) throws Exception {
        // The key becomes exactly 16 bytes: a shorter UTF-8 key is padded with zero bytes, and a
        // longer one is cut after byte 16.
        byte[] k = new byte[16];
        byte[] raw = key.getBytes(Charset.forName("UTF-8"));
        System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher.doFinal(value.getBytes(Charset.forName("UTF-8")))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
