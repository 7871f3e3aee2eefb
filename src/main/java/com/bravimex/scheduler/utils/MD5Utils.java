/*
 * Forwards to the shared library's MD5 helper, passing its result and any NoSuchAlgorithmException
 * straight through.
 */
package com.bravimex.scheduler.utils;

import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 32 位小写十六进制 MD5（UTF-8），同 common.lib 的 MD5Utils。
     */
    public static String generateMD5(String text) throws NoSuchAlgorithmException {
        return com.bravimex.common.lib.utils.MD5Utils.generateMD5(text);
    }
}
