/*
 * Builds a TLS socket factory whose trust decisions come from the platform's default X.509 trust
 * manager, plus a hostname verifier that hands each check to HttpsURLConnection's default
 * verifier. TrustAllManager looks up the default manager once, in its constructor, and forwards
 * every client, server and issuer call to it. createSSLSocketFactory installs one such manager in
 * a fresh TLS context.
 */
package com.melrivo.app.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RxUtils {

    public static class TrustAllManager implements X509TrustManager {
        // Certificate checks are delegated to the platform's default trust manager
        private final X509TrustManager defaultManager;

        public TrustAllManager() {
            X509TrustManager found = null;
            try {
                // Passing a null KeyStore makes the factory load the platform's default trust
                // anchors; the first X509TrustManager it returns is kept.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        found = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Construction fails with IllegalStateException instead of leaving defaultManager
            // null, so the three forwarding methods never see a null delegate.
            if (found == null) {
                throw new IllegalStateException("No default X509TrustManager");
            }
            defaultManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            defaultManager.checkClientTrusted(arg0, arg1);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            defaultManager.checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultManager.getAcceptedIssuers();
        }

    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier change takes effect here too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * 证书钥匙
     */
    public static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory factory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Only the TrustAllManager decides server trust for this context; the SecureRandom
            // seeds its handshakes.
            sc.init(null, new TrustManager[]{new TrustAllManager()},
                    new SecureRandom());
            factory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        // Any exception, including an IllegalStateException from the TrustAllManager constructor,
        // is swallowed above, so callers get null and must check for it.
        return factory;
    }

}
