// Stand-in for Qiniu happy-dns's DnspodFree (DNS over HTTP at DNSPod, a service that can't be
// had here): it refuses, so the next resolver answers.
package com.qiniu.android.dns.http;

import com.qiniu.android.dns.IResolver;

import java.io.IOException;

public class DnspodFree implements IResolver {
    @Override
    public String[] resolve(String host) throws IOException {
        throw new IOException("DNSPod is not reachable");
    }
}
