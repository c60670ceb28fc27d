/*
 * Socket factory for the httpclientandroidlib client whose TLS sockets come from a context that
 * trusts the certificates in the given KeyStore. The constructor passes the store to the
 * superclass, then builds trust managers from it for this class's own SSLContext. Both
 * createSocket overrides hand socket creation to that context's factory.
 */
package com.bratemex.android.network.http;

import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Initialized after super(truststore) returns and before the constructor body runs. An
     * unavailable TLS algorithm surfaces as the constructor's NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);

        // Null key managers and a null SecureRandom make SSLContext use its defaults; only the
        // trust managers come from truststore.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an existing socket to host and port; with autoClose set, closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() {
        try {
            return sslContext.getSocketFactory().createSocket();
        } catch (IOException e) {
            // This overload declares no checked exception, so the IOException is rethrown
            // unchanged through the generic helper instead of being wrapped.
            throw SSLSocketFactoryEx.<RuntimeException>rethrowUnchecked(e);
        }
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is.
        // Because this method always throws, the caller's throw statement never runs.
        throw (T) thrown;
    }
}
