/*
 * SSL socket factory that wraps the platform's default TLS factory and adds TLSv1.1 and TLSv1.2 to
 * the enabled protocols of every socket it creates. Each createSocket overload delegates to the
 * wrapped factory and passes the result through enableTls12, while cipher suite queries pass
 * straight through. ApiClient installs it on its shared OkHttp client.
 */
package com.soltarix.mktv.api.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Passing nulls to init uses the default key managers, trust managers and random source,
        // so certificate checks are those of the platform.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Example: a socket with [TLSv1] enabled ends up with [TLSv1, TLSv1.1, TLSv1.2].
     * setEnabledProtocols throws IllegalArgumentException if the platform does not support one of
     * the names, and that exception leaves createSocket.
     */
    private Socket enableTls12(Socket socket) {
        // Null and sockets that are not SSL sockets are returned untouched.
        if (socket != null && (socket instanceof SSLSocket)) {
            // 在已启用的协议之外追加 TLSv1.1 和 TLSv1.2
            String protocols[] = ((SSLSocket) socket).getEnabledProtocols();
            List<String> protocolList = new ArrayList<>();

            if (protocols != null && protocols.length > 0) {
                protocolList.addAll(Arrays.asList(protocols));
            }
            Collections.addAll(protocolList, new String[]{"TLSv1.1", "TLSv1.2"});
            ((SSLSocket) socket).setEnabledProtocols(protocolList.toArray(new String[protocolList.size()]));

        }
        return socket;
    }
}
