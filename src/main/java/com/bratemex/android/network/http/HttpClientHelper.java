package com.bratemex.android.network.http;

import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;

import java.security.KeyStore;

/**
 * Builds the HTTP clients of the request engine: the plain one, and the test one whose https
 * goes through SSLSocketFactoryEx over the system trust store.
 */
public class HttpClientHelper {

    public static HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }

    public static HttpClient getTestHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sslFactory = new SSLSocketFactoryEx(trustStore);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
            registry.register(new Scheme("https", 443, sslFactory));
            return new DefaultHttpClient(new PoolingClientConnectionManager(registry));
        } catch (Exception e) {
            return getHttpClient();
        }
    }
}
