/*
 * Opens HttpURLConnections that, for http and https URLs with a named host, connect to an address
 * taken from DnsResolver rather than letting the platform resolve the name. The address replaces
 * the host in the URL, while the Host header, the TLS server name and the certificate check keep
 * the original name. The TLS name and certificate check are handled by per-host SniSocketFactory
 * and HostOverrideVerifier instances cached in the two static maps. A resolver IOException or an
 * empty answer falls back to a plain connection by name.
 */
package app.bridge;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class ConnectionFactory {
    /**
     * Keyed by the original host name, so connections to the same host share one factory and one
     * verifier once created.
     */
    public static final ConcurrentHashMap<String, SSLSocketFactory> socketFactories = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, HostnameVerifier> hostnameVerifiers = new ConcurrentHashMap<>();

    public static HttpURLConnection open(String url, int connectTimeoutMs) throws IOException {
        URL parsed = new URL(url);
        String host = parsed.getHost();
        String protocol = parsed.getProtocol();
        boolean http = "http".equals(protocol) || "https".equals(protocol);
        InetAddress resolved = null;
        if (http && host != null && !host.isEmpty() && !DnsResolver.isIpLiteral(host)) {
            try {
                InetAddress[] addresses = DnsResolver.getInstance().resolve(host);
                if (addresses != null && addresses.length > 0) {
                    for (InetAddress address : addresses) {
                        // The first IPv4 address wins; only when every address is IPv6 is the
                        // first one used.
                        if (!(address instanceof Inet6Address)) {
                            resolved = address;
                            break;
                        }
                    }
                    if (resolved == null) resolved = addresses[0];
                }
            } catch (IOException ignored) {
            }
        }
        HttpURLConnection conn;
        if (resolved == null) {
            conn = (HttpURLConnection) parsed.openConnection();
        } else {
            // An IPv6 literal needs brackets inside a URL, and its zone suffix, from % to the end,
            // is cut off.
            String ipHost = resolved instanceof Inet6Address
                    ? "[" + resolved.getHostAddress().replaceAll("%.*$", "") + "]"
                    : resolved.getHostAddress();
            URL ipUrl = new URL(protocol, ipHost, parsed.getPort(), parsed.getFile());
            conn = (HttpURLConnection) ipUrl.openConnection();
            int port = parsed.getPort();
            // The port goes into the header only when explicit and not the scheme default: 8443 on
            // https gives "host:8443", while -1 or 443 gives just "host".
            String headerHost = (port > 0 && port != parsed.getDefaultPort()) ? host + ":" + port : host;
            conn.setRequestProperty("Host", headerHost);
            if (conn instanceof HttpsURLConnection) {
                final HttpsURLConnection https = (HttpsURLConnection) conn;
                SSLSocketFactory factory = socketFactories.computeIfAbsent(host, h -> new SniSocketFactory(h, HttpsURLConnection.getDefaultSSLSocketFactory()));
                https.setSSLSocketFactory(factory);
                HostnameVerifier verifier = hostnameVerifiers.computeIfAbsent(host, h -> new HostOverrideVerifier(HttpsURLConnection.getDefaultHostnameVerifier(), h));
                https.setHostnameVerifier(verifier);
            }
        }
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(connectTimeoutMs);
        return conn;
    }
}
