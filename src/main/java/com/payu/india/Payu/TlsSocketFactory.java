/*
 * SSL socket factory that PayuHttp installs on each connection. It wraps a TLSv1.2 SSLContext that
 * trusts the platform's default certificates. Every createSocket form goes through enableTls,
 * which limits the socket to TLS 1.2 on API 28 and below and offers TLS 1.2 and 1.3 above that.
 * Each created socket is remembered so close can shut them all.
 */
package com.payu.india.Payu;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TlsSocketFactory extends SSLSocketFactory implements AutoCloseable {

    private SSLSocketFactory delegate;
    /**
     * Grows with each socket passed through enableTls and is read only by close.
     */
    private final ArrayList openSockets = new ArrayList();

    /**
     * A null KeyStore makes the trust manager use the system's default trusted certificates, and
     * null key managers mean no client certificate is offered. Failures propagate, so PayuHttp's
     * openers log them and return null.
     */
    TlsSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, trustManagers, new SecureRandom());
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Sockets that are not SSLSockets are returned unchanged but are still tracked for close.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // API 28 and below get TLS 1.2 only; TLS 1.3 is offered from API 29 on.
            if (Build.VERSION.SDK_INT <= 28) {
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
            } else {
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
            }
        }

        openSockets.add(socket);
        return socket;
    }

    /**
     * Null or already closed sockets are skipped; an IOException on close is only logged, with
     * Objects.toString turning a null message into the text null.
     */
    public static void closeSocket(Socket socket) {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d("TLSSocketFactory", Objects.toString(e.getMessage()));
            }
        }
    }

    /**
     * Closes every socket this factory created, including ones a connection may still be using.
     */
    public void close() {
        for (Object obj : this.openSockets) {
            closeSocket((Socket) obj);
        }
    }

    public Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    /**
     * Cipher suites come from the delegate unchanged; only the protocol list is narrowed.
     */
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the existing socket s; with autoClose set, closing the returned socket also
     * closes s.
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
