/*
 * Checks whether a url answers an HTTP request with status 200 at the same address, returning
 * false for empty input, any other status, a changed final url or any exception.
 */
package com.bravimex.hub.shellapp.util;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * check the url if can be reached
 */
public class UrlCheck {
    /**
     * Static, so every instance shares the last url and status code, and each call overwrites
     * them.
     */
    private static URL url;
    private static int state = -1;

    public boolean checkUrlAvailable(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        try {
            url = new URL(targetUrl);
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            state = conn.getResponseCode();
            if (state == 200) {
                // HttpURLConnection follows redirects by default and getURL then reports the final
                // address, so a 200 reached through a redirect still returns false.
                if (conn.getURL().toString().equals(targetUrl)) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
