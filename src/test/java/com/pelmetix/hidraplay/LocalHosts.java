package com.pelmetix.hidraplay;

import app.bridge.DnsResolver;

import doh.DohTestServer;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;

/** Points the app's DNS-over-HTTPS resolver at a DoH server on this machine (hidra_dns "list"). */
final class LocalHosts {
    /**
     * Created once per class loader and reused, so entries that tests add to its names map
     * persist.
     */
    static DohTestServer doh;

    static DohTestServer pointDnsHere() throws Exception {
        if (doh == null) {
            doh = new DohTestServer();
            HttpsURLConnection.setDefaultSSLSocketFactory(DohTestServer.sslContext().getSocketFactory());
            // As on Android, the default verifier checks the certificate's names (the JVM's refuses all).
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
                try {
                    for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames())
                        if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) return true;
                } catch (Exception ignored) {
                }
                return false;
            });
        }
        InetAddress here = InetAddress.getByName("127.0.0.1");
        // Every host the app contacts at start resolves to loopback.
        for (String host : new String[] {"api.example", "app.provider.example", "app.vendor.example", "appassets.androidplatform.net"})
            doh.names.put(host, new InetAddress[] {here});
        RuntimeEnvironment.getApplication().getSharedPreferences("hidra_dns", 0).edit()
                .putString("list", "{\"servers\":[{\"name\":\"local\",\"doh\":\"" + doh.url() + "\"}]}").commit();
        // Clearing both statics makes the next activity start build the resolver from the list
        // just stored.
        DnsResolver.INSTANCE = null;
        DnsResolver.initialized = false;
        return doh;
    }

    static HttpsServer https443;

    /** An HTTPS server on 127.0.0.1:443, where the example hosts the app names resolve to. */
    static void serve443(String path, HttpHandler handler) throws Exception {
        // One server for the JVM: each Robolectric sandbox (another @Config) loads its own LocalHosts.
        if (https443 == null) https443 = (HttpsServer) System.getProperties().get("hidra.https443");
        if (https443 == null) {
            https443 = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            https443.setHttpsConfigurator(new HttpsConfigurator(DohTestServer.sslContext()));
            https443.start();
            // Kept in the system properties, which all sandboxes share, so a later sandbox reuses
            // the running server instead of binding 443 again.
            System.getProperties().put("hidra.https443", https443);
        }
        try {
            // createContext throws IllegalArgumentException for a path that already has a context,
            // so any earlier handler is removed first; removeContext throws the same when there is
            // none.
            https443.removeContext(path);
        } catch (IllegalArgumentException ignored) {
        }
        https443.createContext(path, handler);
    }
}
