package app.bridge;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Confere o certificado contra o nome real do {@code host}, ignorando o nome
 * pedido pela conexão (que pode ser um IP).
 */
public final class HostOverrideVerifier implements HostnameVerifier {
    /**
     * The name passed to verify is ignored, so the certificate is always checked against this host
     * name, even when the connection was opened by IP.
     */
    public final HostnameVerifier delegate;
    public final String host;

    public HostOverrideVerifier(HostnameVerifier delegate, String host) {
        this.delegate = delegate;
        this.host = host;
    }

    @Override
    public boolean verify(String ignoredName, SSLSession session) {
        return delegate.verify(host, session);
    }
}
