// Stand-in for Qiniu happy-dns's local Resolver (asks one given DNS server). The stand-in has no
// DNS client of its own, so it answers only for hosts that are already addresses.
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;

import java.io.IOException;
import java.net.InetAddress;

public class Resolver implements IResolver {
    private final InetAddress server;

    public Resolver(InetAddress server) {
        this.server = server;
    }

    @Override
    public String[] resolve(String host) throws IOException {
        if (host != null && host.matches("[0-9.]+|[0-9a-fA-F:]+")) return new String[]{host};
        throw new IOException("no DNS client for server " + server.getHostAddress());
    }
}
