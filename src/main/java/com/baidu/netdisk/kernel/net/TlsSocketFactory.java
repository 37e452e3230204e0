package com.baidu.netdisk.kernel.net;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An https socket factory over the given TLS context that turns on every TLS version the socket
 * supports (TLSv1.1 and TLSv1.2 are off by default on old devices) and leaves SSL versions off.
 */
class TlsSocketFactory extends SSLSocketFactory {

    TlsSocketFactory(SSLContext sslContext) {
        super(sslContext.getSocketFactory());
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(super.createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTls(super.createSocket(socket, host, port, autoClose));
    }

    private static Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            // A socket that supports no TLS version keeps its defaults, and the handshake decides.
            if (!protocols.isEmpty()) {
                sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
            }
        }
        return socket;
    }
}
