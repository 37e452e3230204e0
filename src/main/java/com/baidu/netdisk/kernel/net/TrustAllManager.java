/*
 * Checks client and server certificate chains by passing each call to the platform's default X509
 * trust manager. That manager is backed by the system trust store. No checks are added here, so
 * any chain the default rejects is rejected.
 */
package com.baidu.netdisk.kernel.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验交给系统默认的信任管理器
 */
class TrustAllManager implements X509TrustManager {

    final NetworkTask<?> networkTask;

    private final X509TrustManager systemTrustManager;

    TrustAllManager(NetworkTask<?> networkTask) throws GeneralSecurityException {
        this.networkTask = networkTask;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager offered is used. If the factory offers none, construction
        // fails with GeneralSecurityException, which NetworkTask passes on unchanged.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new GeneralSecurityException("No system X509TrustManager");
        }
        systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
