// Stand-in for Qiniu happy-dns's com.qiniu.android.dns.NetworkInfo: the network kind.
package com.qiniu.android.dns;

public class NetworkInfo {
    public static final NetworkInfo normal = new NetworkInfo(0);
    public final int netStatus;

    public NetworkInfo(int netStatus) {
        this.netStatus = netStatus;
    }
}
