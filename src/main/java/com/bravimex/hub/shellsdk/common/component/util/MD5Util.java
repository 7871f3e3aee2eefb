/*
 * Component that turns a string's UTF-8 bytes into a lowercase hex MD5 digest.
 */
package com.bravimex.hub.shellsdk.common.component.util;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回32位小写十六进制串
 */
public class MD5Util extends BaseComponent {

    public String generateMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff rather than
                // ffffffff. %02x keeps a leading zero, giving 32 characters for the 16 digest
                // bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
