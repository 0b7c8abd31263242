// Stand-in for Qiniu happy-dns's com.qiniu.android.dns.DnsManager: asks its resolvers in turn
// and gives the first answer.
package com.qiniu.android.dns;

import java.io.IOException;

/**
 * Asks the resolvers anew on every query and never reads the network info, whereas happy-dns keeps
 * a per-host cache of answers.
 */
public class DnsManager {
    private final NetworkInfo info;
    private final IResolver[] resolvers;

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.info = info;
        this.resolvers = resolvers;
    }

    public String[] query(String host) throws IOException {
        IOException last = null;
        for (IResolver r : resolvers) {
            if (r == null) continue;
            try {
                String[] ips = r.resolve(host);
                if (ips != null && ips.length > 0) return ips;
            } catch (IOException e) {
                last = e;
            }
        }
        if (last != null) throw last;
        throw new IOException("no address for " + host);
    }
}
