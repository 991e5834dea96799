package com.oplus.sdp.https2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Converter;

/**
 * 网络请求配置接口
 */
public interface HttpsConfig {

    /**
     * return socket factory
     */
    SSLSocketFactory getSocketFactory();

    /**
     * return trust manager
     */
    X509TrustManager getTrustManager();

    /**
     * return converter factory
     */
    Converter.Factory getConverterFactory();

    /**
     * return hostname verifier
     */
    HostnameVerifier getHostnameVerifier();

    /**
     * return whether plain HTTP connections are permitted
     */
    boolean isCleartextAllowed();

    /**
     * return whether debug behaviour is turned on
     */
    boolean isDebugEnabled();
}
