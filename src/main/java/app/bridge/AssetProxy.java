/*
 * Serves web content and proxies HTTP requests for a WebView. loadAsset answers from bundled
 * assets under web/, while handleRequest fetches remote URLs itself: it follows up to five
 * redirects by hand, remembers the final address of media routes in redirectCache for five
 * minutes, rewrites HLS playlists so every entry is absolute, and wraps media bodies in resumable,
 * prefetching streams before buildResponse turns the connection into a WebResourceResponse. The
 * first instance built in the process also configures the shared DnsResolver from the hidra_dns
 * preferences and queues its background tasks.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.cache.ResourceCache;
import com.pelmetix.hidraplay.MainActivity;
import media.stream.RangeRequestSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AssetProxy {
    /**
     * Static, so one concurrent set is shared by every AssetProxy in the process.
     */
    public static final ConcurrentHashMap.KeySetView activeStreams = ConcurrentHashMap.newKeySet();
    public final MainActivity activity;
    /**
     * Maps an original request URL to a StampedValue holding the final URL reached after
     * redirects; handleRequest writes entries only for media paths and reuses them for 300000 ms
     * (five minutes).
     */
    public final ConcurrentHashMap redirectCache = new ConcurrentHashMap<>();
    /**
     * Created lazily by getDiskCache; read it through that method so the null check runs under the
     * lock.
     */
    public ResourceCache diskCache;

    public AssetProxy(MainActivity activity) {
        this.activity = activity;
        // DnsResolver setup is process-wide. Checking and setting initialized under the class lock makes
        // only the first AssetProxy run it, even when several are built concurrently.
        synchronized (DnsResolver.class) {
            if (!DnsResolver.initialized) {
                DnsResolver.initialized = true;
                SharedPreferences prefs =
                        activity.getApplicationContext().getSharedPreferences("hidra_dns", Context.MODE_PRIVATE);
                DnsResolver resolver = DnsResolver.getInstance();
                resolver.prefs = prefs;
                long until = prefs.getLong("down_until", 0L);
                if (until > System.currentTimeMillis()) {
                    // A stored down_until still in the future is capped at 3 minutes
                    // from now. A far-future value therefore never outlasts a restart by more than
                    // that.
                    resolver.downUntil = Math.min(until, System.currentTimeMillis() + DnsResolver.BACKOFF_MS);
                }
                resolver.loadServers(prefs.getString("list", null));
                if (resolver.enabled) {
                    // The TaskDispatcher is queued only when loadServers left the resolver
                    // enabled, while the DispatchTask below is queued in every case; both run on
                    // the resolver's executor, not on this thread.
                    resolver.executor.execute(new TaskDispatcher(5, resolver));
                }
                resolver.executor.execute(
                        new DispatchTask(resolver, prefs, 6));
            }
        }
    }

    public static String absolutizePlaylist(String text, String baseUrl)
            throws MalformedURLException {
        URL base = new URL(baseUrl);
        StringBuilder sb = new StringBuilder(text.length() + 256);
        // A limit of -1 keeps trailing empty pieces, so input ending in a newline yields a final
        // empty piece that is written back followed by another newline.
        for (String line :
                text.split("\n", -1)) {
            String trimmed = line.trim();
            // Blank lines and lines starting with # are tags or comments; they are copied
            // untrimmed unless they carry a URI attribute.
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                if (trimmed.contains("URI=\"")) {
                    // Only the quoted value is replaced; quoteReplacement stops a $ or backslash
                    // in the resolved URL from being read as a group reference.
                    Matcher matcher = Pattern.compile("URI=\"([^\"]+)\"").matcher(line);
                    StringBuffer rewritten = new StringBuffer();
                    while (matcher.find()) {
                        matcher.appendReplacement(
                                rewritten,
                                Matcher.quoteReplacement(
                                        "URI=\"" + new URL(base, matcher.group(1)) + "\""));
                    }
                    matcher.appendTail(rewritten);
                    sb.append(rewritten);
                } else {
                    sb.append(line);
                }
            } else {
                // Any other line is a media or variant reference; it is trimmed before resolving,
                // so surrounding whitespace is dropped.
                sb.append(new URL(base, trimmed));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * A missing, empty or literal "null" origin gets the wildcard with no credentials, since
     * browsers refuse credentials alongside *; a real origin is echoed back with credentials
     * allowed and Vary: Origin so caches keep separate copies per origin.
     */
    public static HashMap<String, String> corsHeaders(String origin) {
        HashMap<String, String> headers = new HashMap<>();
        if (origin == null || origin.isEmpty() || "null".equals(origin)) {
            headers.put("Access-Control-Allow-Origin", "*");
        } else {
            headers.put("Access-Control-Allow-Origin", origin);
            headers.put("Access-Control-Allow-Credentials", "true");
            headers.put("Vary", "Origin");
        }
        headers.put("Access-Control-Expose-Headers", "*");
        return headers;
    }

    /**
     * The first key that matches case-insensitively wins; returns null if none matches.
     */
    public static String findHeaderIgnoreCase(String name, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * A Uri without a path counts as empty and so returns false. handleRequest uses this test to
     * pick which responses get redirect caching and resumable streaming.
     */
    public static boolean isMediaPath(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        return path.startsWith("/movie/") || path.startsWith("/series/");
    }

    /**
     * The scheme comparison is exact, so an upper-case scheme such as HTTP is rejected, as is any
     * URI whose host is null or empty.
     */
    public static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        return ("http".equals(scheme) || "https".equals(scheme))
                && uri.getHost() != null
                && !uri.getHost().isEmpty();
    }

    /**
     * The suffix check is case-sensitive, so app.JS or a path ending in a query string falls
     * through to application/octet-stream.
     */
    public static String mimeTypeOf(String path) {
        return path.endsWith(".html")
                ? "text/html"
                : path.endsWith(".js")
                        ? "text/javascript"
                        : path.endsWith(".css")
                                ? "text/css"
                                : path.endsWith(".json")
                                        ? "application/json"
                                        : path.endsWith(".png")
                                                ? "image/png"
                                                : path.endsWith(".svg")
                                                        ? "image/svg+xml"
                                                        : path.endsWith(".woff2")
                                                                ? "font/woff2"
                                                                : "application/octet-stream";
    }

    /**
     * Each call builds a fresh header map and empty stream, so no two responses share them.
     */
    public static WebResourceResponse notFoundResponse() {
        return new WebResourceResponse(
                "text/plain",
                "utf-8",
                HttpURLConnection.HTTP_NOT_FOUND,
                "Not Found",
                new HashMap(),
                new ByteArrayInputStream(new byte[0]));
    }

    /**
     * The timeout goes to ConnectionFactory; a 30 s read timeout and a fixed User-Agent are then
     * set, and callers may override either, as handleRequest does with 15 s.
     */
    public static HttpURLConnection openConnection(String url, int timeout) throws IOException {
        HttpURLConnection connection = ConnectionFactory.open(url, timeout);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("User-Agent", "HidraPlay/1.0.334 (Android)");
        return connection;
    }

    /**
     * Converts an HTTP response into a WebResourceResponse whose status is responseCode and whose
     * body is inputStream, which the caller picks: the raw body, the error body, a rewritten
     * playlist or a wrapped media stream.
     */
    public static WebResourceResponse buildResponse(
            int responseCode,
            HttpURLConnection connection,
            InputStream inputStream,
            HashMap<String, String> additionalHeaders) {
        HashMap<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key, and only the first value
            // of a repeated header is kept.
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                String key = entry.getKey();
                // Content-Type travels as the MIME type and charset arguments instead, and
                // upstream CORS headers are dropped so the ones in additionalHeaders decide.
                if (!key.equalsIgnoreCase("Content-Type")
                        && !key.toLowerCase().startsWith("access-control-")) {
                    headers.put(key, entry.getValue().get(0));
                }
            }
        }
        if (additionalHeaders != null) {
            // Added last, so these replace any upstream header with exactly the same name; keys
            // differing only in case both remain.
            headers.putAll(additionalHeaders);
        }
        String contentType = connection.getContentType();
        String mimeType =
                contentType == null ? "application/octet-stream" : contentType.split(";")[0].trim();
        // The reason phrase comes from the status line: HTTP/1.1 206 Partial Content splits into
        // three parts and gives Partial Content, while HTTP/1.1 200 has only two parts and falls
        // back to OK.
        String statusMessage =
                (connection.getHeaderField(0) == null
                                || connection.getHeaderField(0).split(" ", 3).length != 3)
                        ? "OK"
                        : connection.getHeaderField(0).split(" ", 3)[2];
        String charset = null;
        if (contentType != null) {
            // Every parameter is scanned and the last charset wins; for text/html; charset="UTF-8"
            // the quotes are stripped to give UTF-8. With no charset parameter charset stays null.
            for (String part : contentType.split(";")) {
                String trimmed = part.trim();
                if (trimmed.toLowerCase().startsWith("charset=")) {
                    charset = trimmed.substring(8).replace("\"", "").trim();
                }
            }
        }
        // An empty reason phrase is swapped for OK because the WebResourceResponse constructor
        // rejects an empty one.
        return new WebResourceResponse(
                mimeType,
                charset,
                responseCode,
                statusMessage.isEmpty() ? "OK" : statusMessage,
                headers,
                inputStream);
    }

    /**
     * Opens assets/web/relativePath with the MIME type from mimeTypeOf and utf-8 encoding; a
     * missing or unreadable asset yields null instead of an exception.
     */
    public final WebResourceResponse loadAsset(String relativePath) {
        try {
            return new WebResourceResponse(
                    mimeTypeOf(relativePath),
                    "utf-8",
                    this.activity.getAssets().open("web/" + relativePath));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Synchronized so concurrent first calls create only one ResourceCache, rooted at the
     * hidra-img folder inside the app cache directory.
     */
    public final synchronized ResourceCache getDiskCache() {
        if (this.diskCache == null) {
            this.diskCache = new ResourceCache(new File(this.activity.getCacheDir(), "hidra-img"));
        }
        return this.diskCache;
    }

    /**
     * Fetches the request's URL and returns it as a WebResourceResponse, or null on any exception.
     * Redirects are followed here rather than by HttpURLConnection so the final target is known:
     * it is cached for media paths, used as the base for playlist rewriting and passed to
     * RangeRequestSource for resumed reads.
     */
    public final WebResourceResponse handleRequest(WebResourceRequest request) {
        HttpURLConnection connection = null;
        try {
            String requestUrl = request.getUrl().toString();
            // A cached target is used only while younger than 300000 ms; an older entry is ignored
            // but stays in the map until it is overwritten, removed after a failure or cleared.
            StampedValue stampedValue = (StampedValue) redirectCache.get(requestUrl);
            boolean cached =
                    stampedValue != null
                            && System.currentTimeMillis() - stampedValue.createdAt < 300000;
            String target = cached ? stampedValue.value : requestUrl;
            // At most six connections: redirects are followed on passes 0 to 4 and pass 5 always
            // stops, so a sixth 3xx response is returned as it is.
            for (int i = 0; i < 6; i++) {
                connection = openConnection(target, 15000);
                connection.setReadTimeout(15000);
                // Without this, HttpURLConnection would follow redirects itself and target would
                // not record where the body came from.
                connection.setInstanceFollowRedirects(false);
                for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                    String headerName = entry.getKey();
                    // Every other request header is copied onto each hop; Origin and Referer are
                    // withheld from the upstream server.
                    if (!headerName.equalsIgnoreCase("Origin") && !headerName.equalsIgnoreCase("Referer")) {
                        connection.setRequestProperty(
                                headerName, entry.getValue());
                    }
                }
                int responseCode = connection.getResponseCode();
                // Any status outside 3xx, a 3xx without Location (such as 304), or the sixth
                // response ends the loop.
                if (responseCode < 300
                        || responseCode >= 400
                        || connection.getHeaderField("Location") == null
                        || i == 5) {
                    break;
                }
                URL redirectUrl = new URL(new URL(target), connection.getHeaderField("Location"));
                // A redirect to any other protocol is not followed; the 3xx response itself is
                // passed on.
                if (!redirectUrl.getProtocol().equals("http")
                        && !redirectUrl.getProtocol().equals("https")) {
                    break;
                }
                target = redirectUrl.toString();
                // Each hop's connection is closed before the next one opens, so only the final
                // connection outlives the loop.
                connection.disconnect();
            }
            int responseCode = connection.getResponseCode();
            // A cached target that now fails is dropped and the whole request is retried from the
            // original URL; with the entry gone the retry is not treated as cached, so it recurses
            // once unless another thread stores the entry again in between.
            if (cached && responseCode >= 400) {
                redirectCache.remove(requestUrl);
                connection.disconnect();
                return handleRequest(request);
            }
            // Only a redirected, non-error media request is remembered, so later range requests
            // for the same URL go straight to the final target.
            if (!target.equals(requestUrl)
                    && responseCode < 400
                    && isMediaPath(request.getUrl())) {
                // Past 200 entries the whole map is emptied instead of evicting single entries.
                if (redirectCache.size() > 200) {
                    redirectCache.clear();
                }
                redirectCache.put(requestUrl, new StampedValue(target));
            }
            // For 4xx and 5xx the body is in the error stream; getErrorStream may return null,
            // which becomes an empty body below.
            InputStream inputStream =
                    responseCode >= 400
                            ? connection.getErrorStream()
                            : connection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            HashMap<String, String> additionalHeaders = new HashMap<>();
            // These override upstream CORS headers in buildResponse so the page can read lengths
            // and ranges from any origin.
            additionalHeaders.put("Access-Control-Allow-Origin", "*");
            additionalHeaders.put(
                    "Access-Control-Expose-Headers",
                    "Content-Length, Content-Range, Accept-Ranges");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String contentType = connection.getContentType();
                String lowerType =
                        contentType == null ? "" : contentType.toLowerCase();
                // The path of the final target, not the requested URL, decides whether the body is
                // a playlist, so a redirect to an .m3u8 file still counts.
                String path = Uri.parse(target).getPath();
                if (lowerType.contains("mpegurl")
                        || (path != null && path.toLowerCase().endsWith(".m3u8"))) {
                    // The whole playlist is buffered in memory because it must be rewritten before
                    // any byte is returned.
                    ByteArrayOutputStream playlist = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        playlist.write(buffer, 0, read);
                    }
                    byte[] playlistBytes = playlist.toByteArray();
                    byte[] bytes =
                            absolutizePlaylist(new String(playlistBytes, "UTF-8"), target)
                                    .getBytes("UTF-8");
                    inputStream.close();
                    connection.disconnect();
                    // Content-Length is replaced with the rewritten size, since absolute URLs make
                    // the body longer than the upstream one.
                    additionalHeaders.put("Content-Length", String.valueOf(bytes.length));
                    additionalHeaders.put("Cache-Control", "no-cache");
                    return buildResponse(
                            responseCode,
                            connection,
                            new ByteArrayInputStream(bytes),
                            additionalHeaders);
                }
            }
            // Rotas de mídia com faixa de bytes conhecida: stream retomável com buffer antecipado.
            ResumableHttpStream resumableStream = null;
            if (isMediaPath(request.getUrl())
                    && (responseCode == HttpURLConnection.HTTP_OK
                            || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                // -1 marks an unknown range; the resumable wrapper is built only when rangeStart
                // ends up at 0 or more.
                long rangeStart = -1;
                long rangeEnd = -1;
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    long[] range = ResumableHttpStream.parseContentRange(
                            connection.getHeaderField("Content-Range"));
                    if (range != null) {
                        rangeStart = range[0];
                        rangeEnd = range[1];
                    }
                } else if ("bytes".equalsIgnoreCase(
                                connection.getHeaderField("Accept-Ranges"))
                        && connection.getContentLength() > 0) {
                    rangeEnd = connection.getContentLength() - 1;
                    rangeStart = 0;
                }
                if (rangeStart >= 0) {
                    resumableStream = new ResumableHttpStream(inputStream, rangeStart, rangeEnd,
                            new RangeRequestSource(this, request, requestUrl, target));
                    resumableStream.retryDelays = ResumableHttpStream.LONG_RETRY_DELAYS;
                    // The prefetch buffer is a fifth of the maximum heap clamped to 8 MiB to 64
                    // MiB: a 256 MiB heap gives about 51 MiB, 512 MiB gives 64 MiB and 32 MiB
                    // gives 8 MiB.
                    inputStream = new PrefetchInputStream(resumableStream,
                            Math.max(8388608L, Math.min(67108864L, Runtime.getRuntime().maxMemory() / 5)));
                }
            }
            // The start offset is read from Content-Range, so bytes 500-999/1000 gives 500; a
            // missing or unmatched header leaves 0.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                String contentRange = connection.getHeaderField("Content-Range");
                long offset = 0;
                if (contentRange != null) {
                    Matcher matcher = Pattern.compile("bytes\\s+(\\d+)-").matcher(contentRange);
                    if (matcher.find()) {
                        offset = Long.parseLong(matcher.group(1));
                    }
                }
                inputStream = new PreSkippedInputStream(inputStream, offset);
            }
            // The final stream is paired with the connection it reads from, together with the
            // resumable stream when one was built.
            ConnectionInputStream connectionInputStream = new ConnectionInputStream(inputStream, connection);
            // resumableStream stays null when the body was not wrapped as resumable.
            connectionInputStream.resumableStream = resumableStream;
            return buildResponse(responseCode, connection, connectionInputStream, additionalHeaders);
        } catch (Exception e) {
            // The failed response is never read, so its connection is released here.
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }
    }
}
