/*
 * Serves media to a TV on the LAN over plain HTTP by mapping each upstream URL to a relay path
 * that encodes it. start binds a socket on a free port and hands accepting to a cached thread
 * pool, and stop shuts both down. relayUrl and rewritePlaylist build relay paths with path and
 * via, and upstreamUrl reverses them when a request arrives. readLine and writeHeaders are the
 * minimal HTTP helpers used for a request line and a response head.
 */
package app.bridge;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on the LAN that fetches media for the Cast receiver. TaskDispatcher 1 accepts
 * on serverSocket, DispatchTask 3 serves each connection. A relay path is "/" + base64url(upstream
 * URL) + "/" + the upstream file name (so the receiver still sees the extension).
 */
public final class CastRelay {
    /**
     * Captures the quoted value of a URI="..." attribute. The value may be empty but may not
     * contain a quote.
     */
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]*)\"");
    /**
     * Null when the relay is stopped. It is volatile because it is read on the executor's threads
     * as well as in the synchronized start and stop.
     */
    public volatile ServerSocket serverSocket;
    /**
     * Null when stopped. stop reads this field into a local and sets it to null before shutting
     * the pool down.
     */
    public volatile ExecutorService executor;
    public String userAgent = "HidraPlay/1.0.334 (Android)";

    /** Starts the relay if needed; false when it cannot run (no LAN IPv4 address, bind failed). */
    public synchronized boolean start() {
        // When the relay is already bound this returns true without rebinding, so the port and any
        // relay URLs already handed out stay valid.
        if (serverSocket != null && !serverSocket.isClosed()) {
            return true;
        }
        // The address is checked before binding, so no socket is opened when the device has no
        // usable IPv4 address.
        if (lanAddress() == null) {
            return false;
        }
        try {
            // Port 0 lets the system choose any free port. relayUrl reads the chosen port back
            // with getLocalPort.
            serverSocket = new ServerSocket(0);
        } catch (IOException e) {
            return false;
        }
        executor = Executors.newCachedThreadPool(new NamedThreadFactory(0));
        // The accept loop runs as the pool's first task. Each connection then gets its own thread
        // from the cached pool.
        executor.execute(new TaskDispatcher(1, this));
        return true;
    }

    public synchronized void stop() {
        ExecutorService executor = this.executor;
        this.executor = null;
        if (executor != null) {
            // shutdown accepts no new tasks but does not interrupt connections that are still
            // being served.
            executor.shutdown();
        }
        try {
            if (serverSocket != null) {
                // Closing the socket makes any thread blocked in accept throw, which ends the
                // accept loop.
                serverSocket.close();
            }
        } catch (IOException e) {
        }
        serverSocket = null;
    }

    /** The URL a TV on the same network opens to get url through the relay. */
    public String relayUrl(String url) {
        // Only valid after start returned true, because it reads serverSocket. The LAN address is
        // looked up again on every call.
        return "http://" + lanAddress().getHostAddress() + ":" + serverSocket.getLocalPort() + path(url);
    }

    public static String path(String url) {
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (IOException e) {
        }
        // URL_SAFE uses '-' and '_', and NO_WRAP and NO_PADDING drop newlines and '=' padding, so
        // the encoded URL is a single path segment.
        return "/" + Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + "/" + name;
    }

    /** Request path to upstream URL; null when it is not a relay path. */
    public String upstreamUrl(String requestPath) {
        // For "/QUJD/seg1.ts?x" the parts are "", "QUJD", "seg1.ts" and "x", so parts[1] is the
        // encoded segment. A path like "/" yields no parts[1], and the resulting exception leads
        // to null.
        String[] parts = requestPath.split("[/?]");
        try {
            String url = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            // Only http and https URLs are returned, so a decoded path cannot name any other
            // scheme.
            return url.startsWith("http://") || url.startsWith("https://") ? url : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Rewrites an HLS playlist: entry lines and URI="..." attributes point at the relay. */
    public String rewritePlaylist(String playlist, String baseUrl) {
        StringBuilder out = new StringBuilder();
        // CRLF and LF input both come out with LF line endings, and every line, including the
        // last, ends with '\n'.
        for (String line : playlist.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#")) {
                Matcher m = URI_ATTR.matcher(line);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    // quoteReplacement keeps any '$' or '\' in the new path literal instead of
                    // treating it as a group reference.
                    m.appendReplacement(sb, Matcher.quoteReplacement("URI=\"" + via(baseUrl, m.group(1)) + "\""));
                }
                line = m.appendTail(sb).toString();
            } else if (!trimmed.isEmpty()) {
                // Playlist entries are resolved against baseUrl. Blank lines stay blank, and tag
                // lines without URI attributes pass through unchanged.
                line = via(baseUrl, trimmed);
            }
            out.append(line).append('\n');
        }
        return out.toString();
    }

    static String via(String baseUrl, String ref) {
        try {
            String url = new URL(new URL(baseUrl), ref).toString();
            // A resolved URL whose scheme does not start with "http" is left unchanged as the
            // original reference.
            return url.startsWith("http") ? path(url) : ref;
        } catch (MalformedURLException e) {
            return ref;
        }
    }

    /** Reads one line (without CR/LF); "" at end of stream. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Stops at LF or at end of stream, and drops every CR in the line, not only the trailing
        // one.
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        // ISO-8859-1 maps each byte to exactly one char, so decoding never fails whatever bytes
        // arrive.
        return line.toString("ISO-8859-1");
    }

    /** Writes the status line and headers; length < 0 leaves Content-Length out (the close ends the body). */
    public static void writeHeaders(OutputStream out, int status, String reason, Map<String, String> headers, long length) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries are written in the map's iteration order and are not checked for
                // duplicates against the fixed headers added below.
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
        }
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        // The fixed headers always go last. Because every response says Connection: close, each
        // connection carries exactly one response.
        sb.append("Access-Control-Allow-Origin: *\r\nAccess-Control-Allow-Headers: *\r\nConnection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The Wi-Fi (wlan*) IPv4 address, else the first other non-loopback IPv4 address, else null. */
    public static InetAddress lanAddress() {
        InetAddress found = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down, and loopback interfaces, are skipped before their
                // addresses are examined.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Only IPv4 is considered, and link-local addresses are skipped because the TV
                    // cannot be expected to reach them.
                    if (a instanceof Inet4Address && !a.isLinkLocalAddress()) {
                        if (ni.getName().startsWith("wlan")) {
                            return a;
                        }
                        if (found == null) {
                            found = a;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return found;
    }
}
