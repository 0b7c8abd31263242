// Stand-in for Qiniu happy-dns's AndroidDnsServer: the system resolver.
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Uses the JVM's own lookup, hosts file included, whereas happy-dns queries the system's DNS
 * server directly.
 */
public class AndroidDnsServer {
    public static IResolver defaultResolver() {
        return new IResolver() {
            @Override
            public String[] resolve(String host) throws IOException {
                InetAddress[] all = InetAddress.getAllByName(host);
                String[] out = new String[all.length];
                for (int i = 0; i < all.length; i++) out[i] = all[i].getHostAddress();
                return out;
            }
        };
    }
}
