/*
 * Produces TLS sockets whose enabled protocols depend on the Android version, wrapping a socket
 * factory from a freshly initialized default TLS context. Each createSocket overload gets a socket
 * from the delegate and passes it through enableTls before returning it. Cipher-suite queries go
 * straight to the delegate.
 */
package com.payu.upisdk.util;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/*
Wraps the default TLS socket factory and sets the enabled protocols
of every created socket according to the Android version.
 */
public final class Tls12SocketFactory extends SSLSocketFactory {
    static final String TLS_V12 = "TLSv1.2";
    private static final String TLS_V13 = "TLSv1.3";
    /**
     * Factory built once in the constructor; every socket and cipher-suite list comes from it.
     */
    public final SSLSocketFactory delegate;

    /**
     * Null key managers, trust managers and random source make SSLContext.init use the platform
     * defaults. Failures in getInstance or init surface as the declared exceptions, so no factory
     * is built.
     */
    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null); // Use JVM defaults.
        this.delegate = context.getSocketFactory();
    }

    /**
     * Only SSLSocket instances are changed; anything else is returned untouched. The new list
     * replaces whatever protocols the delegate had enabled, so each socket it changes allows only
     * the listed versions.
     */
    public static Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // Up to Android 9, enable TLS 1.2 only.
                ((SSLSocket) socket).setEnabledProtocols(new String[]{TLS_V12});
            } else {
                // Android 10 and later: enable TLS 1.2 and 1.3.
                ((SSLSocket) socket).setEnabledProtocols(new String[]{TLS_V12, TLS_V13});
            }
        }
        return socket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket, so the protocols are set before any handshake can start.
        return enableTls(delegate.createSocket());
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an existing socket; autoClose decides whether closing the TLS socket
        // also closes the one underneath.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(
            InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
