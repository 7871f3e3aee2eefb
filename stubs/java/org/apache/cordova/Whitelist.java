// Stand-in for Apache Cordova 3.x's Whitelist: the URL patterns a web view may load.
package org.apache.cordova;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares only a URL's host with each entry, exactly or as subdomain; "*" admits all.
 */
public class Whitelist {
    private final List<String> hosts = new ArrayList<String>();
    private final List<Boolean> subdomains = new ArrayList<Boolean>();

    public void addWhiteListEntry(String origin, boolean subdomain) {
        hosts.add(origin);
        subdomains.add(subdomain);
    }

    public boolean isUrlWhiteListed(String url) {
        String host = Uri.parse(url).getHost();
        for (int i = 0; i < hosts.size(); i++) {
            String entry = hosts.get(i);
            if ("*".equals(entry)) {
                return true;
            }
            Uri u = Uri.parse(entry.contains("://") ? entry : "http://" + entry);
            if (host != null && (host.equals(u.getHost()) || subdomains.get(i) && host.endsWith("." + u.getHost()))) {
                return true;
            }
        }
        return false;
    }
}
