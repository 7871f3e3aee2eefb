/*
 * Component that encrypts and decrypts byte arrays; both public methods go through one routine and
 * differ only in the cipher mode they pass.
 */
package com.bravimex.hub.shellsdk.common.component.util;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（128位，CBC/PKCS5Padding，零IV）；密码按UTF-8字节截取或补0到16字节。
 * 失败时返回null，调用方据此判断。
 */
public class AES extends BaseComponent {

    public byte[] encrypt(byte[] origin, String key) {
        return doFinal(Cipher.ENCRYPT_MODE, origin, key);
    }

    public byte[] decrypt(byte[] encrypted, String key) {
        return doFinal(Cipher.DECRYPT_MODE, encrypted, key);
    }

    private byte[] doFinal(int mode, byte[] data, String key) {
        try {
            byte[] k = key.getBytes(Charset.forName("UTF-8"));
            byte[] aesKey = new byte[16];
            // The key is always 16 bytes. A 20-byte UTF-8 key keeps its first 16 bytes, and a
            // 5-byte key fills the first 5 and leaves 11 zero bytes.
            System.arraycopy(k, 0, aesKey, 0, Math.min(k.length, 16));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
