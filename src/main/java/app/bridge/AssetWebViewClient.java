/*
 * Routes every WebView request: pages under the asset host's /tv/ path come from bundled assets or
 * the remote server, media and ranged requests go to AssetProxy, images pass through a disk cache,
 * and other GETs are refetched with manually followed redirects and CORS headers added. Navigation
 * is confined to the asset host. After a page loads, a save script left pending on MainActivity is
 * run once. A crashed renderer is replaced by a fresh WebView that reloads the start page. All
 * shared state lives in MainActivity fields.
 */
package app.bridge;

import android.net.Uri;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmetix.hidraplay.MainActivity;

import app.cache.ResourceCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AssetWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AssetWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The pending script runs at most once because it is cleared after injection; while the
        // native player is open it is kept for a later page load.
        String script = this.activity.pendingSaveScript;
        if (script != null && !this.activity.playerOpen) {
            webView.evaluateJavascript(script, null);
            this.activity.pendingSaveScript = null;
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        AndroidCompat.reportCrash(detail);
        // A renderer crash in a WebView other than the current one is only reported; returning
        // true tells the system the app handled it, so the process is not killed.
        if (view != this.activity.webView) {
            return true;
        }
        // The dead view is cleared, unparented and destroyed before setupWebView builds a new one;
        // setupWebView must assign activity.webView, because the load below dereferences it.
        this.activity.webView = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        // nativeSaveMode stays on until PlayerLauncher clears it when a player opens.
        this.activity.nativeSaveMode = true;
        this.activity.setupWebView();
        this.activity.webView.loadUrl("https://appassets.androidplatform.net/tv/index.html");
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning true cancels the navigation, so only https pages on the asset host load in
        // this WebView; an http link or any other host is blocked.
        return !"https".equals(uri.getScheme()) || !"appassets.androidplatform.net".equals(uri.getHost());
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        AssetProxy proxy = this.activity.assetProxy;
        Uri uri = request.getUrl();
        // Asset-host requests never fall through to the network stack: every branch returns a
        // response, with 404 for non-https schemes or paths outside /tv/.
        if ("appassets.androidplatform.net".equals(uri.getHost())) {
            if (!"https".equals(uri.getScheme())) {
                return AssetProxy.notFoundResponse();
            }
            String path = uri.getPath() != null ? uri.getPath() : "";
            if (!path.startsWith("/tv/")) {
                return AssetProxy.notFoundResponse();
            }
            // Strips the "/tv/" prefix: "/tv/" becomes "" and then index.html, while
            // "/tv/assets/app.js" becomes "assets/app.js".
            String asset = path.substring(4);
            if (asset.isEmpty()) {
                asset = "index.html";
            }
            // Files under assets/ are served locally first; other pages try the server first
            boolean isAsset = asset.startsWith("assets/");
            if (isAsset) {
                WebResourceResponse local = proxy.loadAsset(asset);
                if (local != null) {
                    return local;
                }
            }
            // A non-200 status or an IOException falls through to the bundled copy below.
            try {
                HttpURLConnection connection = AssetProxy.openConnection("https://app.vendor.example/tv/".concat(asset),
                        isAsset ? 15000 : 4000);
                connection.setUseCaches(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return AssetProxy.buildResponse(HttpURLConnection.HTTP_OK, connection, connection.getInputStream(), null);
                }
                connection.disconnect();
            } catch (IOException ignored) {
            }
            // The second local lookup is the offline fallback for pages; for an assets/ file it
            // repeats the earlier miss and so ends in 404.
            WebResourceResponse fallback = proxy.loadAsset(asset);
            return fallback != null ? fallback : AssetProxy.notFoundResponse();
        }

        // Media paths (/movie/, /series/, /live/ prefixes or playlist and video extensions) are
        // matched case-insensitively and handed to AssetProxy, as is any http(s) GET carrying a
        // Range header.
        if ("GET".equals(request.getMethod())) {
            String lowerPath = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
            String scheme = uri.getScheme();
            if (("http".equals(scheme) || "https".equals(scheme)) && (lowerPath.startsWith("/movie/")
                    || lowerPath.startsWith("/series/") || lowerPath.startsWith("/live/") || lowerPath.endsWith(".m3u8")
                    || lowerPath.endsWith(".ts") || lowerPath.endsWith(".mp4") || lowerPath.endsWith(".mkv"))) {
                return proxy.handleRequest(request);
            }
        }
        if ("GET".equals(request.getMethod()) && AssetProxy.isHttpUri(uri)
                && AssetProxy.findHeaderIgnoreCase("Range", request.getRequestHeaders()) != null) {
            return proxy.handleRequest(request);
        }
        // Returning null lets the WebView load non-GET requests and non-http(s) schemes itself.
        if (!"GET".equals(request.getMethod()) || !AssetProxy.isHttpUri(uri)) {
            return null;
        }

        String target = request.getUrl().toString();
        Map<String, String> requestHeaders = request.getRequestHeaders();
        String origin = AssetProxy.findHeaderIgnoreCase("Origin", requestHeaders);
        String accept = AssetProxy.findHeaderIgnoreCase("Accept", requestHeaders);
        String lowerPath = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        boolean isImage = lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".png")
                || lowerPath.endsWith(".webp") || lowerPath.endsWith(".gif")
                || (accept != null && accept.startsWith("image/"));

        if (isImage) {
            ResourceCache cache = proxy.getDiskCache();
            HashMap<String, String> cacheHeaders = AssetProxy.corsHeaders(origin);
            // The cache file is keyed on the original request URL, the same key used when storing
            // below even after redirects.
            File file = cache.fileFor(target);
            WebResourceResponse cached = null;
            if (file.isFile()) {
                // Cached images are kept for 7 days
                if (System.currentTimeMillis() - file.lastModified() <= DateUtils.WEEK_IN_MILLIS) {
                    // Layout: one length byte, the MIME type in ASCII, then the image body
                    try {
                        FileInputStream stream = new FileInputStream(file);
                        int mimeLength = stream.read();
                        // A length byte of 0, -1 at end of file or above 100, or a short MIME
                        // read, closes the stream and falls through to the network fetch.
                        if (mimeLength > 0 && mimeLength <= 100) {
                            byte[] mimeBytes = new byte[mimeLength];
                            if (stream.read(mimeBytes) == mimeLength) {
                                // The header is subtracted from the file size: a 1,000-byte file
                                // holding "image/png" (9 bytes) gives 1000 - 1 - 9 = 990. The open
                                // stream, already past the header, becomes the response body.
                                long bodyLength = file.length() - 1L - mimeLength;
                                cacheHeaders.put("Content-Length", String.valueOf(bodyLength));
                                cached = new WebResourceResponse(new String(mimeBytes, StandardCharsets.US_ASCII),
                                        null, HttpURLConnection.HTTP_OK, "OK", cacheHeaders, stream);
                            } else {
                                stream.close();
                            }
                        } else {
                            stream.close();
                        }
                    } catch (IOException ignored) {
                        cached = null;
                    }
                } else {
                    // Expired entries are deleted and then refetched below.
                    file.delete();
                }
            }
            if (cached != null) {
                return cached;
            }
        }

        HttpURLConnection connection = null;
        try {
            // host stays the original request host, so each redirect hop is compared against it.
            String host = request.getUrl().getHost();
            // Follow up to 6 http(s) redirects by hand
            for (int redirects = 0; redirects < 6; redirects++) {
                connection = AssetProxy.openConnection(target, 8000);
                connection.setReadTimeout(20000);
                boolean sameHost = host != null && host.equalsIgnoreCase(new URL(target).getHost());
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    String key = entry.getKey();
                    // Origin, Referer and Host are dropped on every hop; HttpURLConnection sets
                    // Host from the target URL.
                    if (key.equalsIgnoreCase("Origin") || key.equalsIgnoreCase("Referer") || key.equalsIgnoreCase("Host")) {
                        continue;
                    }
                    // Credentials are only forwarded to the original host
                    if (!sameHost && (key.equalsIgnoreCase("Authorization") || key.equalsIgnoreCase("Cookie"))) {
                        continue;
                    }
                    connection.setRequestProperty(key, entry.getValue());
                }
                int responseCode = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (responseCode >= 300 && responseCode < 400 && location != null) {
                    URL next = new URL(new URL(target), location);
                    connection.disconnect();
                    // A redirect to any other scheme returns null, leaving the WebView to handle
                    // the original request.
                    if (!next.getProtocol().equals("http") && !next.getProtocol().equals("https")) {
                        return null;
                    }
                    target = next.toString();
                    continue;
                }
                // Error statuses carry their body in the error stream; a missing body becomes an
                // empty stream so a response is still built.
                InputStream body = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (body == null) {
                    body = new ByteArrayInputStream(new byte[0]);
                }
                String contentType = "";
                if (connection.getContentType() != null) {
                    contentType = connection.getContentType().toLowerCase();
                }
                long contentLength = connection.getContentLengthLong();
                // Only 200 image responses with a declared length under 3 MiB (3,145,728 bytes)
                // are buffered and cached; an unknown length (-1) or a larger image streams
                // straight through.
                if (isImage && responseCode == HttpURLConnection.HTTP_OK && contentType.startsWith("image/")
                        && contentLength >= 0L && contentLength < 3145728L) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    while (true) {
                        int read = body.read(chunk);
                        if (read <= 0) {
                            break;
                        }
                        buffer.write(chunk, 0, read);
                    }
                    byte[] bytes = buffer.toByteArray();
                    connection.disconnect();
                    if (bytes.length > 0) {
                        // The MIME type is stored without parameters, so "image/jpeg; charset=x"
                        // becomes "image/jpeg"; empty bodies are not cached.
                        proxy.getDiskCache().store(bytes, request.getUrl().toString(), contentType.split(";")[0].trim());
                    }
                    HashMap<String, String> headers = AssetProxy.corsHeaders(origin);
                    headers.put("Content-Length", String.valueOf(bytes.length));
                    return AssetProxy.buildResponse(responseCode, connection, new ByteArrayInputStream(bytes), headers);
                }
                // All other responses stream through ConnectionInputStream, which wraps both the
                // body and its connection.
                return AssetProxy.buildResponse(responseCode, connection, new ConnectionInputStream(body, connection),
                        AssetProxy.corsHeaders(origin));
            }
            return null;
        } catch (Exception e) {
            // Any exception, including a malformed redirect URL, disconnects the current
            // connection and returns null so the WebView loads the request itself.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
