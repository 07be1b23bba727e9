/*
 * Forwards every client check, server check and accepted-issuer query unchanged to the platform's
 * default X509 trust manager, so TLS connections using it accept only chains that this default
 * store accepts.
 */
package com.ixlavik.lingdo.lib.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
    final TrustAllSocketFactory owner;
    private final X509TrustManager delegate;

    SystemTrustManager(TrustAllSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
        this.owner = owner;

        // Certificate checks go to the platform's default trust store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's built-in trust anchors.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Takes the first X509 manager the factory offers; if there is none, construction fails
        // with KeyStoreException instead of leaving delegate null.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        delegate = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The delegate throws CertificateException when it rejects the chain, and that aborts the
        // TLS handshake.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
