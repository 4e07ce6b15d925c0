// Stand-in for the public DNS-over-HTTPS servers: a small HTTPS server on this machine that answers
// A and AAAA queries (RFC 8484, GET ?dns=) in DNS wire format from a name -> address map.
package doh;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class DohTestServer {
    public static final String KEYSTORE = "stubs/doh/localhost.p12";
    public final Map<String, InetAddress[]> names = new ConcurrentHashMap<>();
    public final HttpsServer server;

    public DohTestServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // Only the dns= parameter of the query string is read, so an RFC 8484 POST, which has no
        // query string, fails inside the try and gets 400, where public servers answer it.
        server.createContext("/dns-query", exchange -> {
            String q = exchange.getRequestURI().getRawQuery();
            byte[] body;
            try {
                body = answer(Base64.getUrlDecoder().decode(q.substring(q.indexOf("dns=") + 4)));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(400, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/dns-message");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/dns-query";
    }

    public void stop() {
        server.stop(0);
    }

    /** Key and trust for this machine's certificate (127.0.0.1, localhost and the example hosts the app names). */
    public static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "hidradoh".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "hidradoh".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    /** The reply to one query: the addresses of the asked type, or NXDOMAIN for an unknown name. */
    public byte[] answer(byte[] query) {
        int offset = 12;
        StringBuilder name = new StringBuilder();
        for (int len; (len = query[offset] & 0xFF) != 0; offset += 1 + len) {
            if (name.length() > 0) name.append('.');
            name.append(new String(query, offset + 1, len, java.nio.charset.StandardCharsets.US_ASCII));
        }
        int qtype = ((query[offset + 1] & 0xFF) << 8) | (query[offset + 2] & 0xFF);
        int questionEnd = offset + 5;
        InetAddress[] known = names.get(name.toString().toLowerCase(Locale.ROOT));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream answers = new ByteArrayOutputStream();
        int count = 0;
        for (InetAddress a : known == null ? new InetAddress[0] : known) {
            // Only A (1) and AAAA (28) are answered, unlike public resolvers; a known name with no
            // address of the asked type gets a success reply with no answers.
            if ((a instanceof Inet6Address ? 28 : 1) != qtype) continue;
            byte[] rdata = a.getAddress();
            answers.write(0xC0); answers.write(12);
            answers.write(0); answers.write(qtype);
            answers.write(0); answers.write(1);
            answers.writeBytes(new byte[] {0, 0, 0x01, 0x2C}); // TTL 300 s
            answers.write(0); answers.write(rdata.length);
            answers.writeBytes(rdata);
            count++;
        }
        out.write(query[0]); out.write(query[1]);
        out.write(0x81); out.write(known == null ? 0x83 : 0x80);
        out.write(0); out.write(1);
        out.write(0); out.write(count);
        // Authority and additional counts are always 0 and the question copy stops at questionEnd,
        // so an EDNS record in the query is not echoed, as public resolvers do.
        out.writeBytes(new byte[4]);
        out.write(query, 12, questionEnd - 12);
        out.writeBytes(answers.toByteArray());
        return out.toByteArray();
    }
}
