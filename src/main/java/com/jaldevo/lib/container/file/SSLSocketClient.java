/*
 * Builds one shared SSLSocketFactory from the platform's default trust store, and exposes the
 * default host name verifier. Both are meant for HTTP clients that configure TLS explicitly, so
 * they get the same checks as the system's HTTPS stack.
 */
package com.jaldevo.lib.container.file;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS settings of the upload and download clients: the platform's trusted certificates and host name check.
 */
public class SSLSocketClient {

    private static SSLSocketFactory socketFactory;

    /**
     * Lazy, synchronized creation: the first caller builds the factory and later callers get the
     * same instance. If building fails nothing is cached, so the next call tries again.
     */
    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (socketFactory == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed CA certificates.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, null);
                socketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("TLS not available", e);
            }
        }
        return socketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
