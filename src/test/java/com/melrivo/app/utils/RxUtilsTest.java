/*
 * Builds an OkHttp client from the socket factory, trust manager and host name verifier in
 * RxUtils. It then checks that a call to the API host succeeds and that a call to an address whose
 * name is not on the server certificate fails host name checks.
 */
package com.melrivo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

public class RxUtilsTest {
    @Test
    public void theStandInsCertificateIsTrustedForItsNamesOnly() throws Exception {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE); // Android's default verifier
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(RxUtils.createSSLSocketFactory(), new RxUtils.TrustAllManager())
                .hostnameVerifier(new RxUtils.TrustAllHostnameVerifier()).build();
        // The response is closed by try-with-resources; only the status code is checked.
        try (Response response = client.newCall(new Request.Builder().url("https://api.example/api/checkVersion").build()).execute()) {
            assertEquals(200, response.code());
        }
        try {
            client.newCall(new Request.Builder().url("https://127.0.0.2/ws").build()).execute(); // the websocket's certificate has no such name
            fail("a wrong host name was accepted");
        } catch (SSLPeerUnverifiedException expected) {
            // refused
        }
    }
}
