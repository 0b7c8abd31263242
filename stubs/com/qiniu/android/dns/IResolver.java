// Stand-in for Qiniu happy-dns's com.qiniu.android.dns.IResolver: one way to resolve a host.
package com.qiniu.android.dns;

import java.io.IOException;

public interface IResolver {
    String[] resolve(String host) throws IOException;
}
