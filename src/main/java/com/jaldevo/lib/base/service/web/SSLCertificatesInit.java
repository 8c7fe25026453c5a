package com.jaldevo.lib.base.service.web;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 证书初始化：使用系统默认的信任库（TrustManagerFactory 默认算法）校验服务端证书。
 */
public class SSLCertificatesInit {

    /**
     * 将 SSLSocketFactory 和对应的 X509TrustManager 分别放入两个数组的第 0 位，
     * 供 OkHttpClient.Builder.sslSocketFactory(factory, trustManager) 使用。
     *
     * @param sslSocketFactories 长度至少为 1
     * @param trustManagers      长度至少为 1
     */
    public static void init(SSLSocketFactory[] sslSocketFactories, X509TrustManager[] trustManagers) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("没有可用的 X509TrustManager: " + Arrays.toString(factory.getTrustManagers()));
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactories[0] = sslContext.getSocketFactory();
            trustManagers[0] = trustManager;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HTTPS 初始化失败", e);
        }
    }
}
