/*
 * Exercises the app's DNS-over-HTTPS resolver end to end inside Robolectric. Before each test,
 * LocalHosts stores a one-server list that points at a local DohTestServer and resets
 * DnsResolver's singleton, and starting MainActivity then configures the resolver from that list.
 * Tests fill doh.names to choose what the server answers. They then read the resolver's counters
 * (dohAnswers, systemLookups, staleAnswers), its cache, its per-server stats and its breaker time
 * to see which path a lookup took. The start must run before any resolve, or the resolver would
 * still hold state from an earlier test.
 */
package com.pelmetix.hidraplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.bridge.CachedAddresses;
import app.bridge.ConnectionFactory;
import app.bridge.DnsLookupTask;
import app.bridge.DnsResolver;
import app.bridge.DohServer;
import app.bridge.HostOverrideVerifier;
import app.bridge.SniSocketFactory;

import com.sun.net.httpserver.HttpServer;

import doh.DohTestServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DNS-over-HTTPS resolution, as AssetProxy sets the resolver up at MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class DnsTest {
    /**
     * The local DoH server: its names map is what it answers, and a name missing from it gets an
     * error reply (rcode 3, as truncatedAndServfailAnswersFail shows).
     */
    DohTestServer doh;
    DnsResolver resolver;
    /**
     * The hidra_dns preferences, from which the resolver reads its server list and into which it
     * writes the breaker's down_until.
     */
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        // Must come before the activity setup, so that the resolver built at start sees only the
        // local server.
        doh = LocalHosts.pointDnsHere();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hidra_dns", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        resolver = DnsResolver.getInstance();
        // the start warms app.provider.example and fetches the list from api.example in the background
        for (int i = 0; i < 100 && resolver.cache.size() < 2; i++) Thread.sleep(50);
        // Zeroes the counter after the warm-up lookups, so each test counts only its own DoH
        // answers.
        resolver.dohAnswers.set(0);
    }

    /**
     * Parses an address literal; InetAddress.getByName does no lookup for literals, so this helper
     * never touches DNS.
     */
    static InetAddress ip(String s) throws UnknownHostException {
        return InetAddress.getByName(s);
    }

    @Test
    public void resolvesThroughTheStoredServerAndCaches() throws Exception {
        // The start leaves exactly the one server from the list that pointDnsHere stored.
        assertEquals(1, resolver.servers.size());
        assertEquals(doh.url(), resolver.servers.get(0).url);
        doh.names.put("media.test", new InetAddress[] {ip("127.0.0.5")});
        // The mixed-case name is asked for in lower case: the server only knows "media.test", and
        // the cache key is lower case too.
        assertArrayEquals(new InetAddress[] {ip("127.0.0.5")}, resolver.resolve("Media.Test"));
        assertEquals(1, resolver.dohAnswers.get());
        // Removing the name proves that the next answer comes from the cache, since the server
        // would now reply with an error.
        doh.names.remove("media.test");
        // the cached answer (TTL 300 s) is served without asking again
        assertArrayEquals(new InetAddress[] {ip("127.0.0.5")}, resolver.resolve("media.test"));
        assertEquals(1, resolver.dohAnswers.get());
        // The remaining lifetime must be just under the 300 s TTL, e.g. 299 950 ms shortly after
        // the lookup; the 10 s window allows for slow machines.
        long ttl = resolver.cache.get("media.test").expiresAt - System.currentTimeMillis();
        assertTrue(ttl > 290_000 && ttl <= 300_000);
        // A successful query records a measured latency, never the unmeasured value -1 seen in
        // NativeBridgeTest.
        assertTrue(resolver.servers.get(0).latencyMs >= 0);
    }

    @Test
    public void asksAaaaWhenTheAnswerHasNoA() throws Exception {
        // The server holds only an IPv6 address, so the A query finds nothing and the resolver
        // must follow up with AAAA to get ::1.
        doh.names.put("six.test", new InetAddress[] {ip("::1")});
        assertArrayEquals(new InetAddress[] {ip("::1")}, resolver.resolve("six.test"));
    }

    @Test
    public void emptyAnswerFallsToTheSystemResolver() throws Exception {
        // The machine's own name is used because the system resolver can answer it.
        String self = InetAddress.getLocalHost().getHostName();
        // An empty address array makes the DoH server answer with no records.
        doh.names.put(self.toLowerCase(), new InetAddress[0]);
        assertTrue(resolver.resolve(self).length > 0);
        // The empty DoH answer counts as no answer: one system lookup, an empty cached entry, and
        // dohAnswers stays 0.
        assertEquals(1, resolver.systemLookups.get());
        assertEquals(0, resolver.cache.get(self.toLowerCase()).addresses.length);
        assertEquals(0, resolver.dohAnswers.get());
    }

    @Test
    public void literalsLocalhostAndDisabledSkipDoh() throws Exception {
        // An address literal comes back as is, with no query.
        assertArrayEquals(new InetAddress[] {ip("127.0.0.9")}, resolver.resolve("127.0.0.9"));
        resolver.resolve("localhost");
        // With the resolver off, off.test is neither asked of DoH nor cached, and the counted
        // system path is not taken. localhost also skipped it, since systemLookups ends at 0.
        // Whether resolve throws depends on the host, so the exception is tolerated.
        resolver.enabled = false;
        doh.names.put("off.test", new InetAddress[] {ip("127.0.0.6")});
        try {
            resolver.resolve("off.test");
        } catch (UnknownHostException expected) {
        }
        assertFalse(resolver.cache.containsKey("off.test"));
        assertEquals(0, resolver.systemLookups.get());
    }

    @Test
    public void allServersDownOpensTheBreakerAndStaleAnswersServe() throws Exception {
        // Nothing listens on loopback port 1, so every query to the only server fails.
        resolver.servers = new ArrayList<>(Arrays.asList(new DohServer("dead", "https://127.0.0.1:1/dns-query")));
        // An entry that expired 60 s ago; with no server reachable it must still be served, as a
        // stale answer.
        resolver.cache.put("old.test", new CachedAddresses(new InetAddress[] {ip("127.0.0.7")},
                System.currentTimeMillis() - 60_000));
        assertArrayEquals(new InetAddress[] {ip("127.0.0.7")}, resolver.resolve("old.test"));
        assertEquals(1, resolver.staleAnswers.get());
        // The breaker stays open for about 180 s: a remaining 179 990 ms, for example, falls
        // inside the 170 to 180 s window.
        long until = resolver.downUntil - System.currentTimeMillis();
        assertTrue(until > 170_000 && until <= 180_000);
        // The breaker time is persisted, so a new resolver restores it, as the next test shows.
        assertEquals(resolver.downUntil, prefs.getLong("down_until", 0));
        assertEquals(1, resolver.servers.get(0).failures);
        // A failed query is charged a latency of at least 2000 ms.
        assertTrue(resolver.servers.get(0).latencyMs >= 2000);
        // while the breaker is open no server is asked: one background probe at most every 20 s
        String self = InetAddress.getLocalHost().getHostName();
        // With the breaker open, this lookup goes to the system resolver and stamps lastProbe for
        // one background probe.
        resolver.resolve(self);
        long probe = resolver.lastProbe;
        assertTrue(System.currentTimeMillis() - probe < 5000);
        // A second lookup within 20 s leaves lastProbe unchanged, so no second probe starts; both
        // lookups were system ones and no DoH answer came.
        resolver.resolve(self);
        assertEquals(probe, resolver.lastProbe);
        assertEquals(2, resolver.systemLookups.get());
        assertEquals(0, resolver.dohAnswers.get());
    }

    @Test
    public void serverListLoadsRestoresTheBreakerAndRefreshesFromTheApi() throws Exception {
        // The list holds one https server, one plain http server and one https server without a
        // name; the test expects two kept, the unnamed one called "DNS".
        AtomicReference<String> api = new AtomicReference<>(
                "{\"enabled\":true,\"servers\":[{\"name\":\"A\",\"doh\":\"" + doh.url() + "\"},"
                        + "{\"name\":\"plain\",\"doh\":\"http://127.0.0.1/dns-query\"},{\"doh\":\"https://127.0.0.2/q\"}]}");
        LocalHosts.serve443("/api/v1/tv/dns-list", ex -> {
            byte[] body = api.get().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // A breaker stored an hour ahead; when it is restored, it must be cut down to at most 180
        // s.
        prefs.edit().putLong("down_until", System.currentTimeMillis() + 3_600_000L).commit();
        // Resets the singleton again, so getInstance below makes a resolver that reads the
        // preferences just written.
        LocalHosts.pointDnsHere();
        DnsResolver fresh = DnsResolver.getInstance();
        for (String host : new String[] {"api.example", "app.provider.example"})
            fresh.cache.put(host, new CachedAddresses(new InetAddress[] {ip("127.0.0.1")}, System.currentTimeMillis() + 60_000));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The hour-long stored breaker has been clamped to the 180 s window.
        long until = fresh.downUntil - System.currentTimeMillis();
        assertTrue(until > 170_000 && until <= 180_000);
        // Waits up to 5 s for the background fetch to store the API's list verbatim.
        for (int i = 0; i < 100 && !prefs.getString("list", "").equals(api.get()); i++) Thread.sleep(50);
        assertEquals(api.get(), prefs.getString("list", ""));
        // Of the three entries, only the two https ones are kept.
        assertEquals(2, fresh.servers.size());
        assertEquals("DNS", fresh.servers.get(1).name);
        // a list without https servers is neither applied nor stored
        String stored = api.get();
        api.set("{\"servers\":[{\"name\":\"plain\",\"doh\":\"http://127.0.0.1/dns-query\"}]}");
        // loadServers returns false for a list with no https server, and both the servers in use
        // and the stored list stay as they were.
        assertFalse(fresh.loadServers(api.get()));
        assertEquals(stored, prefs.getString("list", ""));
        assertEquals(2, fresh.servers.size());
        // latency and failures carry over by URL
        fresh.servers.get(0).latencyMs = 77;
        fresh.servers.get(0).failures = 3;
        // Reloading the same list keeps the latency and failures of servers whose URL is
        // unchanged.
        assertTrue(fresh.loadServers(stored));
        assertEquals(77, fresh.servers.get(0).latencyMs);
        assertEquals(3, fresh.servers.get(0).failures);
        // The context is removed because https443 is shared by the whole JVM and would otherwise
        // answer later tests.
        LocalHosts.https443.removeContext("/api/v1/tv/dns-list");
    }

    @Test
    public void connectsToTheResolvedAddressWithTheRealHost() throws Exception {
        // A plain HTTP server on an ephemeral loopback port that records the Host header it
        // receives.
        HttpServer http = HttpServer.create(new InetSocketAddress(ip("127.0.0.1"), 0), 0);
        AtomicReference<String> host = new AtomicReference<>();
        http.createContext("/", ex -> {
            host.set(ex.getRequestHeaders().getFirst("Host"));
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        http.start();
        try {
            doh.names.put("named.test", new InetAddress[] {ip("::1"), ip("127.0.0.1")});
            int port = http.getAddress().getPort();
            HttpURLConnection c = ConnectionFactory.open("http://named.test:" + port + "/x", 2000);
            // The URL's host is replaced by the address, while the Host header keeps named.test
            // with its port.
            assertEquals("127.0.0.1", c.getURL().getHost());
            assertEquals(204, c.getResponseCode());
            assertEquals("named.test:" + port, host.get());
            // Redirects are not followed automatically.
            assertFalse(c.getInstanceFollowRedirects());
            doh.names.put("v6only.test", new InetAddress[] {ip("::1")});
            // An IPv6-only answer goes into the URL in brackets, in the full uncompressed form.
            assertEquals("[0:0:0:0:0:0:0:1]", ConnectionFactory.open("http://v6only.test/", 2000).getURL().getHost());
            // For https the URL host is an address, so the connection is expected to carry an
            // SniSocketFactory and a HostOverrideVerifier.
            HttpsURLConnection s = (HttpsURLConnection) ConnectionFactory.open("https://named.test/", 2000);
            assertTrue(s.getSSLSocketFactory() instanceof SniSocketFactory);
            assertTrue(s.getHostnameVerifier() instanceof HostOverrideVerifier);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void truncatedAndServfailAnswersFail() throws Exception {
        // x.test is not yet in doh.names, so this reply carries rcode 3, the DNS name-error code;
        // query type 1 is an A query.
        byte[] reply = doh.answer(DnsResolver.buildQuery("x.test", 1));
        doh.names.put("x.test", new InetAddress[] {ip("127.0.0.3")});
        byte[] full = doh.answer(DnsResolver.buildQuery("x.test", 1));
        assertEquals(3, DnsResolver.parseResponse(reply).rcode);
        try {
            // Cutting two bytes off a full answer must make parseResponse throw IOException.
            DnsResolver.parseResponse(Arrays.copyOf(full, full.length - 2));
            throw new AssertionError("truncated answer accepted");
        } catch (IOException expected) {
        }
        byte[] servfail = reply.clone();
        // Byte 3 is the second DNS header flags byte; 0x82 sets its low four bits, the response
        // code, to 2, server failure.
        servfail[3] = (byte) 0x82;
        HttpServer http = HttpServer.create(new InetSocketAddress(ip("127.0.0.1"), 0), 0);
        http.createContext("/dns-query", ex -> {
            ex.sendResponseHeaders(200, servfail.length);
            ex.getResponseBody().write(servfail);
            ex.close();
        });
        http.start();
        try {
            DohServer server = new DohServer("sf", "http://127.0.0.1:" + http.getAddress().getPort() + "/dns-query");
            AtomicReference<CachedAddresses> good = new AtomicReference<>();
            AtomicReference<CachedAddresses> empty = new AtomicReference<>();
            // Runs one lookup task on this thread; good and empty are the slots it would fill with
            // an answer or with an empty answer.
            new DnsLookupTask(resolver, server, DnsResolver.buildQuery("x.test", 1), "x.test", empty,
                    new CountDownLatch(1), good, new AtomicInteger(1)).run();
            // A server failure fills neither slot, counts one failure and charges exactly 2000 ms
            // of latency.
            assertNull(good.get());
            assertNull(empty.get());
            assertEquals(1, server.failures);
            assertEquals(2000, server.latencyMs);
        } finally {
            http.stop(0);
        }
    }
}
