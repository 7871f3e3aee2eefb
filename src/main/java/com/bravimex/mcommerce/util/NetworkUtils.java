/*
 * Network helpers. One checks whether the active Wi-Fi is the network whose id the shell SDK
 * holds. One requests a URL without following redirects and pulls connectId from the redirect
 * target. One splits a URL's query into an ordered name-to-value map, which the redirect helper
 * relies on.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
    /**
     * 判断当前是否连接到配置的AEC Wifi
     * return true - 是， false - 否
     */
    public static boolean isAECWifi(Context mContext) {
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        if (network == null) {
            return false;
        }

        // Only a connected Wi-Fi network can match; mobile data or a Wi-Fi still connecting
        // returns false.
        if (!network.isConnected() || network.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        }

        final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        final int networkId = connectionInfo.getNetworkId();
        // Stays empty if no configured network has the active network id, which makes the final
        // comparison false.
        String ssid = "";
        // 获取所连接网络的SSID
        final List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        final Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
        while (iterator.hasNext()) {
            final WifiConfiguration config = iterator.next();
            if (config.networkId == networkId) {
                ssid = config.SSID;
                break;
            }
        }
        String wifiId = ShellSDK.getInstance().getAecWifiId();
        // Configured SSIDs are stored inside double quotes, so the expected id is wrapped the same
        // way; an empty id from the SDK yields false.
        return (!TextUtils.isEmpty(wifiId) && ssid.equals("\"" + wifiId + "\""));
    }

    /**
     * 获取重定向地址中的connectId参数
     *
     * @param urlStr
     * @return
     */
    public String getRedirectUrlConnectId(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        URL url;
        try {
            url = new URL(urlStr);
            HttpURLConnection htpcon = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so the 3xx status and its Location header stay readable;
            // 5 * 1000 is a five-second connect timeout.
            htpcon.setInstanceFollowRedirects(false);
            htpcon.setConnectTimeout(5 * 1000);
            int responseCode = htpcon.getResponseCode();
            Log.e("redirect URL =======", htpcon.getURL().toString());
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //请求到的不是重定向的路径
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                //要重定向的路径
                String location = htpcon.getHeaderField("Location");
                Log.e("redirect URL ======", location);
                Map<String, String> pramsMap = getUrlPramNameAndValue(location);
                // Yields null, not an empty string, when Location has no connectId; a 200 or any
                // other status falls through to the empty result.
                return pramsMap.get("connectId");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static Map<String, String> getUrlPramNameAndValue(String url) {
        // Each match starts at ? or a run of &, takes the shortest name up to =, then the value up
        // to the next &. For a?x=1&&y= this gives x→1 and y→"". A repeated name keeps its first
        // position but takes the last value.
        Pattern p = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
        Map<String, String> keypair;
        keypair = new LinkedHashMap<String, String>();
        Matcher m = p.matcher(url);
        while (m.find()) {
            keypair.put(m.group(2), m.group(3));
        }
        return keypair;
    }
}
