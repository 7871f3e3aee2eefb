/*
 * Stand-in for com.apache.commons.codec.binary.Base64 (commons-codec under another package name):
 * decodeBase64 reads both the standard and the URL-safe alphabet, with or without padding, handed
 * on to java.util.Base64.
 */
package com.apache.commons.codec.binary;

public class Base64 {

    public static byte[] decodeBase64(String base64) {
        String standard = base64.trim().replace('-', '+').replace('_', '/');
        // Inner line breaks or stray characters throw here; commons-codec skips them.
        return java.util.Base64.getDecoder().decode(standard);
    }
}
