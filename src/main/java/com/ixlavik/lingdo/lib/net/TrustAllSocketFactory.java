/*
 * An Apache HttpClient SSL socket factory whose sockets come from a TLS SSLContext built around
 * SystemTrustManager, with no key managers and the default random source.
 */
package com.ixlavik.lingdo.lib.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * Built as each instance is created; getInstance can throw NoSuchAlgorithmException, which is
     * why the constructor declares it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new SystemTrustManager(this);

        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes the underlying one.
     */
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
