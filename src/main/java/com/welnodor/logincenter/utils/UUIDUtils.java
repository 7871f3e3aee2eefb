/*
 * Returns a random UUID as 32 hex characters without dashes.
 */
package com.welnodor.logincenter.utils;

import java.util.UUID;

public class UUIDUtils {

    // 设备标识，32位无横线
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
