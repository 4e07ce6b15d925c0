/*
 * SSLSocketFactory that layers TLS over a connection made to an address while presenting and
 * checking a fixed host name. Every createSocket overload ends in the layered form. That form
 * passes the stored host to the delegate, sets it as SNI, performs the handshake at once and
 * rejects a certificate the default verifier does not accept for that name.
 */
package app.bridge;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Abre o TLS sobre o socket já conectado, força o SNI pro nome real do host
 * e confere se o certificado é desse nome.
 */
public final class SniSocketFactory extends SSLSocketFactory {
    public final String host;
    public final SSLSocketFactory delegate;

    public SniSocketFactory(String host, SSLSocketFactory delegate) {
        this.host = host;
        this.delegate = delegate;
    }

    /**
     * The given name is ignored because it may be an IP. The TLS layer, SNI and certificate
     * check all use the real host.
     */
    @Override public Socket createSocket(Socket socket, String ignoredHost, int port, boolean autoClose) throws IOException {
        SSLSocket sock = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
        try {
            SSLParameters params = sock.getSSLParameters();
            params.setServerNames(java.util.Collections.singletonList(
                    new javax.net.ssl.SNIHostName(host)));
            sock.setSSLParameters(params);
        } catch (Throwable ignored) {
            // If setting SNI through SSLParameters throws, a setHostname method found by
            // reflection is tried; if that also fails, the handshake goes ahead without either.
            try {
                sock.getClass().getMethod("setHostname", String.class).invoke(sock, host);
            } catch (Throwable ignored2) {
            }
        }
        // The handshake runs here instead of on first I/O so the certificate can be checked before
        // the socket is returned.
        sock.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sock.getSession())) {
            sock.close();
            throw new IOException("certificado não é de " + host);
        }
        return sock;
    }

    @Override public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }

    /**
     * These overloads first open a plain socket to the given peer and always pass autoClose true,
     * so closing the TLS socket also closes it.
     */
    @Override public Socket createSocket(String peerHost, int port) throws IOException {
        return createSocket(new Socket(peerHost, port), peerHost, port, true);
    }
    @Override public Socket createSocket(String peerHost, int port, java.net.InetAddress localAddress, int localPort) throws IOException {
        return createSocket(new Socket(peerHost, port, localAddress, localPort), peerHost, port, true);
    }
    @Override public Socket createSocket(java.net.InetAddress address, int port) throws IOException {
        return createSocket(new Socket(address, port), address.getHostAddress(), port, true);
    }
    @Override public Socket createSocket(java.net.InetAddress address, int port, java.net.InetAddress localAddress, int localPort) throws IOException {
        return createSocket(new Socket(address, port, localAddress, localPort), address.getHostAddress(), port, true);
    }
}
