/*
 * Exercises MainActivity, an AssetWebViewClient built on it and the activity's AssetProxy against
 * a local HTTP server reached as media.test and cdn.test. The server's serve method answers by
 * path: redirects, byte ranges with one connection dropped half way, an HLS playlist, a small
 * image, and 500 and 404 answers. It also counts requests and records the Authorization header per
 * path. Hand-built requests go to shouldInterceptRequest, and tests check the response, the
 * redirect and disk caches and the counts. Other tests drive Back, a renderer crash and player
 * results through the activity and its WebView shadow.
 */
package com.pelmetix.hidraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.bridge.AssetProxy;
import app.bridge.AssetWebViewClient;
import app.bridge.StampedValue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** MainActivity, AssetWebViewClient and AssetProxy: page serving, proxying, back key, crash recovery, results. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    MainActivity activity;
    AssetWebViewClient client;
    HttpServer http;
    String base;
    /**
     * Requests per path, each counter created on the first hit; reading a path never requested
     * gives null.
     */
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * Authorization header of the latest request per path, or an empty string when it had none,
     * since a concurrent map takes no null values.
     */
    final Map<String, String> lastAuth = new ConcurrentHashMap<>();
    /**
     * 1000 bytes whose values depend on position: byte i holds i cast to byte, wrapping past 127,
     * so a resumed read can be checked at the right offset.
     */
    static final byte[] MOVIE = new byte[1000];

    static {
        for (int i = 0; i < MOVIE.length; i++) MOVIE[i] = (byte) i;
    }

    @Before
    public void start() throws Exception {
        InetAddress here = InetAddress.getByName("127.0.0.1");
        LocalHosts.pointDnsHere().names.put("media.test", new InetAddress[] {here});
        LocalHosts.doh.names.put("cdn.test", new InetAddress[] {here});
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A separate client on the same activity, so tests call its methods directly.
        client = new AssetWebViewClient(activity);
        http = HttpServer.create(new InetSocketAddress(here, 0), 0);
        http.createContext("/", this::serve);
        http.start();
        // base uses the media.test name rather than the address, so the proxy has to resolve it.
        base = "http://media.test:" + http.getAddress().getPort();
    }

    @After
    public void stop() {
        http.stop(0);
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Counts before routing, so redirects and failures are counted too.
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        lastAuth.put(path, auth == null ? "" : auth);
        String range = ex.getRequestHeaders().getFirst("Range");
        switch (path) {
            // /movie/1.mp4 redirects to the relative /cdn/1.mp4 on the same host, while
            // /img/moved.png redirects to an absolute URL on cdn.test, another host.
            case "/movie/1.mp4":
            case "/img/moved.png":
                ex.getResponseHeaders().set("Location", path.startsWith("/img")
                        ? "http://cdn.test:" + http.getAddress().getPort() + "/img/a.png" : "/cdn/1.mp4");
                ex.sendResponseHeaders(302, -1);
                break;
            // A redirect to a non-HTTP scheme.
            case "/movie/ftp.mp4":
                ex.getResponseHeaders().set("Location", "ftp://media.test/x");
                ex.sendResponseHeaders(302, -1);
                break;
            case "/cdn/1.mp4":
            case "/movie/2.mp4": {
                // Takes the first number of a Range header, so bytes=500- gives a from of 500;
                // with no header the whole body is sent from 0.
                long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                ex.getResponseHeaders().set("Content-Type", "video/mp4");
                // For bytes=500- the reply is 206 with Content-Range bytes 500-999/1000 and a
                // declared length of 500.
                if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-999/1000");
                ex.sendResponseHeaders(range == null ? 200 : 206, 1000 - from);
                OutputStream out = ex.getResponseBody();
                // the first answer of /movie/2.mp4 drops the connection half way
                boolean drop = path.equals("/movie/2.mp4") && from == 0;
                // A dropped reply writes only 500 of the 1000 declared bytes, and the exception
                // then skips the close below, so the client gets fewer bytes than declared.
                out.write(MOVIE, (int) from, drop ? 500 : (int) (1000 - from));
                out.flush();
                if (drop) throw new IOException("dropped");
                break;
            }
            case "/live/a.m3u8": {
                // The key URI is relative and the segment line has spaces around it, which the
                // rewrite test expects to be resolved and trimmed.
                byte[] body = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\"\n seg1.ts \n".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                break;
            }
            case "/img/a.png":
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, 4);
                ex.getResponseBody().write(new byte[] {1, 2, 3, 4});
                break;
            // A target that always fails, used for the cached-redirect test.
            case "/gone/1.mp4":
                ex.sendResponseHeaders(500, -1);
                break;
            default:
                ex.sendResponseHeaders(404, -1);
        }
        ex.close();
    }

    static WebResourceRequest request(String url, String... headers) {
        Map<String, String> map = new HashMap<>();
        // Headers come as name, value pairs, so request(url, "Range", "bytes=0-") sets one header.
        for (int i = 0; i < headers.length; i += 2) map.put(headers[i], headers[i + 1]);
        // A minimal GET for the main frame that is never a redirect and has no gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return map; }
        };
    }

    static String body(WebResourceResponse r) throws IOException {
        // Reads the whole body as UTF-8, which consumes the stream.
        return new String(r.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void pagesComeFromTheRemoteHostThenTheBundledAssets() throws Exception {
        // Before any remote /tv/ context is served, the client answers with the bundled page,
        // which mentions AppDevice.
        String page = "https://appassets.androidplatform.net/tv/index.html";
        WebResourceResponse local = client.shouldInterceptRequest(activity.webView, request(page));
        assertTrue(body(local).contains("AppDevice"));
        // Once the https server on port 443 serves /tv/, the same URL returns the remote page,
        // with its Content-Type split into MIME type and encoding.
        LocalHosts.serve443("/tv/", ex -> {
            byte[] b = "remote page".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        try {
            WebResourceResponse remote = client.shouldInterceptRequest(activity.webView, request(page));
            assertEquals("remote page", body(remote));
            assertEquals("text/html", remote.getMimeType());
            assertEquals("utf-8", remote.getEncoding());
        } finally {
            // Removing the context in finally keeps later requests from reaching the remote page.
            LocalHosts.https443.removeContext("/tv/");
        }
        // Plain http, a path outside /tv/ and a missing asset each get 404.
        assertEquals(404, client.shouldInterceptRequest(activity.webView,
                request("http://appassets.androidplatform.net/tv/index.html")).getStatusCode());
        assertEquals(404, client.shouldInterceptRequest(activity.webView,
                request("https://appassets.androidplatform.net/other/index.html")).getStatusCode());
        assertEquals(404, client.shouldInterceptRequest(activity.webView,
                request("https://appassets.androidplatform.net/tv/assets/missing.js")).getStatusCode());
        // The app page stays in the WebView, while another host returns true, which keeps the
        // WebView from loading it.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(page)));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.test/")));
    }

    @Test
    public void mediaRedirectsAreFollowedAndRemembered() throws Exception {
        String url = base + "/movie/1.mp4";
        WebResourceResponse r = client.shouldInterceptRequest(activity.webView, request(url, "Origin", "https://x"));
        assertEquals(200, r.getStatusCode());
        assertEquals("*", r.getResponseHeaders().get("Access-Control-Allow-Origin"));
        // The whole 1000-byte body arrives through the 302 to /cdn/1.mp4.
        assertEquals(1000, r.getData().readAllBytes().length);
        r.getData().close();
        // The redirect cache keys the original URL to the final target, wrapped in a StampedValue.
        assertEquals(base + "/cdn/1.mp4",
                ((StampedValue) activity.assetProxy.redirectCache.get(url)).value);
        // A second request goes straight to the cached target, so /movie/1.mp4 is still hit only
        // once.
        client.shouldInterceptRequest(activity.webView, request(url)).getData().close();
        assertEquals(1, hits.get("/movie/1.mp4").get());
    }

    @Test
    public void aFailingCachedTargetIsRetriedFromTheOriginal() throws Exception {
        String url = base + "/movie/1.mp4";
        // Seeds the cache with a target that answers 500.
        activity.assetProxy.redirectCache.put(url, new StampedValue(base + "/gone/1.mp4"));
        WebResourceResponse r = client.shouldInterceptRequest(activity.webView, request(url));
        // The failing target is tried once, then the original is asked again, its redirect is
        // followed and the cache is updated to /cdn/1.mp4.
        assertEquals(200, r.getStatusCode());
        assertEquals(1, hits.get("/gone/1.mp4").get());
        assertEquals(base + "/cdn/1.mp4", ((StampedValue) activity.assetProxy.redirectCache.get(url)).value);
        // a redirect to another scheme is not followed; WebView takes no 3xx, so it loads that one itself
        assertNull(client.shouldInterceptRequest(activity.webView, request(base + "/movie/ftp.mp4")));
        // The server did receive the request, so the null comes after the 302 was read.
        assertEquals(1, hits.get("/movie/ftp.mp4").get());
    }

    @Test
    public void playlistsAreRewrittenToAbsoluteUrls() throws Exception {
        WebResourceResponse r = client.shouldInterceptRequest(activity.webView, request(base + "/live/a.m3u8"));
        // Both relative URIs are resolved against the playlist's folder, base/live/, the spaces
        // around seg1.ts are gone, and the output ends with two newlines.
        assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + base + "/live/k.key\"\n" + base + "/live/seg1.ts\n\n",
                body(r));
        assertEquals("no-cache", r.getResponseHeaders().get("Cache-Control"));
    }

    @Test
    public void aDroppedRangeResumesFromTheByteItReached() throws Exception {
        // Asks from byte 0, and the server sends 500 bytes, then drops.
        WebResourceResponse r = client.shouldInterceptRequest(activity.webView,
                request(base + "/movie/2.mp4", "Range", "bytes=0-"));
        assertEquals(206, r.getStatusCode());
        // The open response counts as one active stream until its data is closed.
        assertEquals(1, AssetProxy.activeStreams.size());
        byte[] got = r.getData().readAllBytes();
        // Reading gives all 1000 bytes and the last one matches MOVIE, so the proxy asked again
        // from byte 500 and joined the rest; the server saw two requests.
        assertEquals(1000, got.length);
        assertEquals(MOVIE[999], got[999]);
        assertEquals(2, hits.get("/movie/2.mp4").get());
        r.getData().close();
        // Closing the data removes the stream.
        assertTrue(AssetProxy.activeStreams.isEmpty());
    }

    @Test
    public void imagesAreCachedOnDiskForSevenDaysAndCredentialsStayHome() throws Exception {
        String url = base + "/img/moved.png";
        // The request carries a bearer token and an Origin.
        WebResourceResponse r = client.shouldInterceptRequest(activity.webView,
                request(url, "Authorization", "Bearer t", "Origin", "https://page"));
        assertEquals("image/png", r.getMimeType());
        // Here the Origin is echoed back rather than answered with *.
        assertEquals("https://page", r.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals(4, r.getData().readAllBytes().length);
        // The token reached the first host, media.test, but not cdn.test after the redirect, where
        // the path recorded no header.
        assertEquals("Bearer t", lastAuth.get("/img/moved.png"));
        assertEquals("", lastAuth.get("/img/a.png"));
        // The disk cache file is keyed by the URL requested, not by the redirect target.
        File cached = activity.assetProxy.getDiskCache().fileFor(url);
        assertTrue(cached.isFile());
        WebResourceResponse again = client.shouldInterceptRequest(activity.webView, request(url));
        // The second answer comes from disk with Content-Length 4, and the image host sees no new
        // request.
        assertEquals("4", again.getResponseHeaders().get("Content-Length"));
        assertEquals(4, again.getData().readAllBytes().length);
        assertEquals(1, hits.get("/img/a.png").get());
        // Backdates the file by eight days (8 x 86,400,000 ms), past the seven-day limit, so the
        // next request fetches the image again.
        cached.setLastModified(System.currentTimeMillis() - 8 * 86_400_000L);
        client.shouldInterceptRequest(activity.webView, request(url)).getData().close();
        assertEquals(2, hits.get("/img/a.png").get());
    }

    @Test
    public void backSendsOneEscapeAtMostEvery300Ms() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        List<KeyEvent> keys = new ArrayList<>();
        // Swaps in a WebView that records every key event it is given and reports each one
        // handled.
        activity.webView = new WebView(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                keys.add(event);
                return true;
            }
        };
        // Back down and up are both consumed by the activity, and the WebView gets an Escape
        // followed by an up event.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_ESCAPE, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        // A Back up straight after that sends nothing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, keys.size());
        // After 300 ms the next Back sends another pair.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(4, keys.size());
        // Back never finishes the activity here.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRendererCrashRebuildsTheWebViewInSaveMode() {
        WebView old = activity.webView;
        // Returning true tells WebView the crash was handled.
        assertTrue(client.onRenderProcessGone(old, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        }));
        // The activity gets a new WebView, destroys the old one, turns on save mode, loads the app
        // page again and registers AppDevice on the new view.
        assertNotSame(old, activity.webView);
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertTrue(activity.nativeSaveMode);
        assertEquals("https://appassets.androidplatform.net/tv/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("AppDevice") != null);
    }

    @Test
    public void playerResultsReachThePage() {
        // pos and dur are in milliseconds and the page receives seconds, so 61500 becomes 61.5 and
        // 120000 becomes 120.0.
        Intent data = new Intent().putExtra("pos", 61500L).putExtra("dur", 120000L).putExtra("ended", true)
                .putExtra("zap", 1);
        activity.playerOpen = true;
        activity.onActivityResult(7, 0, data);
        // The idle lets the posted script run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.playerOpen);
        // The arguments are position, duration, ended, a false flag and zap 1.
        assertEquals("window.__hidraNative&&window.__hidraNative(61.5,120.0,true,false,1)",
                shadowOf(activity.webView).getLastEvaluatedJavascript());
        // after a renderer crash the position is saved once the page has loaded
        activity.nativeSaveMode = true;
        // The id is stored already quoted and goes into the script as written.
        activity.mediaId = "\"m7\"";
        // In save mode the result only prepares a save script, which is held in pendingSaveScript
        // until a page finishes loading.
        activity.onActivityResult(7, 0, new Intent().putExtra("pos", 3000L).putExtra("dur", 9000L));
        assertEquals("window.__hidraNativeSave&&window.__hidraNativeSave(\"m7\",3.0,9.0)", activity.pendingSaveScript);
        // A fresh client's onPageFinished on the app page evaluates the held script and clears it.
        new AssetWebViewClient(activity).onPageFinished(activity.webView, "https://appassets.androidplatform.net/tv/index.html");
        assertEquals("window.__hidraNativeSave&&window.__hidraNativeSave(\"m7\",3.0,9.0)",
                shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertNull(activity.pendingSaveScript);
        // "left" closes the app unless the page keeps it open
        activity.exitBlocked = true;
        // With exitBlocked set, a left result does not close the app even after a second.
        activity.onActivityResult(7, 0, new Intent().putExtra("left", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        activity.exitBlocked = false;
        // Once unblocked, the same result finishes the activity within a second.
        activity.onActivityResult(7, 0, new Intent().putExtra("left", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
