/*
 * Runs one of many small deferred jobs as a Runnable, choosing the branch by an integer kind and
 * casting the shared target and payload objects to whatever that branch expects. The app-level
 * branches open links, download and install an update package, start cast playback, relay HTTP
 * requests for a cast receiver, run the download queue, inject JavaScript, refresh and resolve DNS
 * data, and map the active network to a type code. The remaining branches forward player,
 * renderer, metrics, audio routing and font results to their listeners. Instances are built with a
 * matching kind, target and payload and handed to a thread, handler or executor; run does all its
 * work on whichever thread calls it and keeps no state between runs.
 */
package app.bridge;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.webkit.WebView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.pelmetix.hidraplay.MainActivity;

import app.downloads.DownloadQueue;

import player.VideoSize;
import timeline.Period;
import timeline.Timeline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import p0.b1_2;
import p0.g1_2;

/**
 * Runs one of several deferred tasks, selected by {@link #kind}, on {@link #target} with {@link #payload}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. Each value fixes the runtime types that target and payload must
     * have, and any value without its own case falls through to the default branch.
     */
    public final int kind;
    /**
     * Target is the object the branch acts on and payload is its argument. Both are cast without
     * checks, so a non-null object that does not match the kind fails with ClassCastException when
     * run is called, not at construction.
     */
    public final Object target, payload;

    /**
     * Takes target first, then payload, then kind, and validates nothing.
     */
    public DispatchTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Every branch returns after its work. The link, install, relay, queue and DNS-list branches
     * catch and drop their exceptions, so callers get no failure signal beyond what the branch
     * emits itself.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Opens the string as a VIEW intent. An unparsable link, or no activity that can
            // handle it, throws, and the exception is swallowed so the caller sees nothing.
            case 0: {
                NativeBridge nativeBridge = (NativeBridge) this.target;
                String link = (String) this.payload;
                try {
                    nativeBridge.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            // Streams an update package from the URL straight into a package installer session for
            // this app's own package, reporting download progress and then committing the session.
            case 1: {
                UpdateEmitter updateEmitter = (UpdateEmitter) this.target;
                String downloadUrl = (String) this.payload;
                PackageInstaller.Session session = null;
                // Starts at -1 so the first computed percentage, even 0, is always emitted.
                int lastProgress = -1;
                try {
                    HttpURLConnection connection = ConnectionFactory.open(downloadUrl, 15000);
                    connection.setReadTimeout(30000);
                    // Follows up to six 3xx responses that carry a Location header, resolving
                    // relative locations against the current URL; for example, Location
                    // /v2/app.apk reached from path /a/b on the same host resolves to /v2/app.apk
                    // on that host.
                    for (int redirects = 0; redirects < 6 && connection.getResponseCode() / 100 == 3 && connection.getHeaderField("Location") != null; redirects++) {
                        downloadUrl = new URL(new URL(downloadUrl), connection.getHeaderField("Location")).toString();
                        connection.disconnect();
                        // A redirect to any scheme other than http or https stops the loop without
                        // being opened.
                        if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://")) {
                            break;
                        }
                        connection = ConnectionFactory.open(downloadUrl, 15000);
                        connection.setReadTimeout(30000);
                    }
                    // Anything but 200 after the redirects, including a final 3xx, is thrown into
                    // the catch below, which reports an error.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + connection.getResponseCode());
                    }
                    long contentLengthLong = connection.getContentLengthLong();
                    PackageInstaller packageInstaller = updateEmitter.activity.getPackageManager().getPackageInstaller();
                    // A full-install session restricted to this app's package name, so the
                    // committed package must match it.
                    PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    sessionParams.setAppPackageName(updateEmitter.activity.getPackageName());
                    session = packageInstaller.openSession(packageInstaller.createSession(sessionParams));
                    // The session stream gets the declared length when it is known, or -1 when the
                    // server sends none. Both streams close before the commit.
                    try (InputStream inputStream = connection.getInputStream();
                         OutputStream openWrite = session.openWrite("hidraplay.apk", 0L, contentLengthLong > 0 ? contentLengthLong : -1L)) {
                        byte[] buffer = new byte[65536];
                        long downloaded = 0;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            openWrite.write(buffer, 0, read);
                            downloaded += read;
                            // The percentage is integer division of downloaded bytes by the
                            // declared length; for example, 250,000 of 1,000,000 bytes gives 25.
                            // With no length it stays 0, so only one downloading event is sent.
                            int progress = contentLengthLong > 0 ? (int) ((100 * downloaded) / contentLengthLong) : 0;
                            // Emitting only on change sends at most one event per distinct
                            // percentage, whatever the number of chunks.
                            if (progress != lastProgress) {
                                updateEmitter.emitUpdate("downloading", progress);
                                lastProgress = progress;
                            }
                        }
                        // fsync runs inside the try, while the session stream is still open, so
                        // the written bytes are persisted before the commit.
                        session.fsync(openWrite);
                    }
                    final MainActivity mainActivity = updateEmitter.activity;
                    // The receiver for the install-status broadcast is registered before the
                    // commit, so a status sent right after the commit already has a receiver. It
                    // is built with 0 and the emitter.
                    final EventReceiver statusReceiver = new EventReceiver(0, updateEmitter);
                    IntentFilter intentFilter = new IntentFilter("com.pelmetix.hidraplay.INSTALL_STATUS");
                    // From API 33 the registration goes through the AndroidCompat helper; older
                    // versions use the plain registerReceiver call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        AndroidCompat.registerReceiverCompat(mainActivity, statusReceiver, intentFilter);
                    } else {
                        mainActivity.registerReceiver(statusReceiver, intentFilter);
                    }
                    // Setting the package limits delivery of the status broadcast to this app.
                    Intent intent = new Intent("com.pelmetix.hidraplay.INSTALL_STATUS").setPackage(updateEmitter.activity.getPackageName());
                    // The installer adds status extras to this intent, so the PendingIntent is
                    // made mutable on API 31+, where mutability must be stated.
                    // FLAG_UPDATE_CURRENT with request code 1 reuses one PendingIntent across
                    // attempts.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                    session.commit(PendingIntent.getBroadcast(updateEmitter.activity, 1, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                    // Closing after the commit only releases this handle. The result of the
                    // install arrives later through the registered receiver.
                    session.close();
                    // installing is not cleared on this path; only the failure branch below resets
                    // it.
                    updateEmitter.emitUpdate("installing", 100);
                    return;
                } catch (Exception unused) {
                    // Any failure, from an HTTP status to IO or installer errors, abandons the
                    // session if one was opened, discarding its partial data. It then clears
                    // installing and reports error with 0.
                    if (session != null) {
                        session.abandon();
                    }
                    updateEmitter.installing = false;
                    updateEmitter.emitUpdate("error", 0);
                    return;
                }
            }
            // Loads media onto a connected cast session, or stores it and opens the cast dialog
            // when there is none. Does nothing without a cast context.
            case 2: {
                CastController castController = (CastController) this.target;
                String mediaJson = (String) this.payload;
                session.SessionHost castContext = castController.castContext;
                if (castContext != null) {
                    try {
                        // Invalid JSON throws here, and the branch returns silently, leaving
                        // pendingMedia unchanged and showing no dialog.
                        JSONObject media = new JSONObject(mediaJson);
                        session.RemoteSession castSession;
                        if (castContext == null) {
                            castSession = null;
                        } else {
                            checks.ThreadChecks.requireMainThread();
                            castSession = castContext.sessions.getCurrentSession();
                        }
                        if (castSession != null && castSession.isConnected()) {
                            castController.loadMedia(castSession, media);
                        } else {
                            // With no connected session, the parsed media is parked in
                            // pendingMedia, replacing any earlier pending item, and the dialog is
                            // shown.
                            castController.pendingMedia = media;
                            castController.showCastDialog();
                        }
                    } catch (JSONException unused) {
                        return;
                    }
                }
                return;
            }
            case 3: {
                // Serves one proxied HTTP request, rewriting HLS playlists on the way
                CastRelay relay = (CastRelay) this.target;
                HttpURLConnection connection = null;
                // The socket is owned by this task and is closed by try-with-resources on every
                // path, including early returns that write nothing.
                try (Socket socket = (Socket) this.payload) {
                    // A 30 s read timeout ends a stalled client; the resulting IOException is
                    // swallowed below.
                    socket.setSoTimeout(30000);
                    InputStream inputStream = socket.getInputStream();
                    OutputStream outputStream = socket.getOutputStream();
                    String[] requestLine = CastRelay.readLine(inputStream).split(" ");
                    HashMap<String, String> requestHeaders = new HashMap<>();
                    // Headers are read up to the blank line and stored with lower-cased names, so
                    // the later range lookup matches any client casing. Lines with no colon, or
                    // starting with one, are skipped, and repeated names keep the last value.
                    for (String line = CastRelay.readLine(inputStream); !line.isEmpty(); line = CastRelay.readLine(inputStream)) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            requestHeaders.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                        }
                    }
                    // A request line with fewer than two tokens gets no response at all; the
                    // socket just closes.
                    if (requestLine.length < 2) {
                        return;
                    }
                    String method = requestLine[0];
                    // OPTIONS is answered with 204 without contacting upstream, whatever the path.
                    if (method.equals("OPTIONS")) {
                        CastRelay.writeHeaders(outputStream, 204, "No Content", null, 0L);
                        return;
                    }
                    String upstreamUrl = relay.upstreamUrl(requestLine[1]);
                    // Paths that upstreamUrl cannot map, and methods other than GET and HEAD, both
                    // get 404.
                    if (upstreamUrl == null || (!method.equals("GET") && !method.equals("HEAD"))) {
                        CastRelay.writeHeaders(outputStream, 404, "Not Found", null, 0L);
                        return;
                    }
                    // Redirects are followed by hand, up to six hops, so that each hop can be
                    // limited to http or https. A 3xx with another scheme, or with no Location, is
                    // relayed to the client as it is.
                    for (int redirects = 0; redirects < 6; redirects++) {
                        connection = ConnectionFactory.open(upstreamUrl, 15000);
                        connection.setInstanceFollowRedirects(false);
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(30000);
                        // Only User-Agent and Range are sent upstream; all other client headers
                        // are dropped.
                        connection.setRequestProperty("User-Agent", relay.userAgent);
                        // Forwarding Range lets the receiver seek; the upstream Content-Range is
                        // passed back further down.
                        if (requestHeaders.containsKey("range")) {
                            connection.setRequestProperty("Range", requestHeaders.get("range"));
                        }
                        int responseCode = connection.getResponseCode();
                        String location = connection.getHeaderField("Location");
                        if (responseCode >= 300 && responseCode < 400 && location != null) {
                            URL baseUrl = new URL(upstreamUrl);
                            URL redirectUrl = new URL(baseUrl, location);
                            if (redirectUrl.getProtocol().equals("http") || redirectUrl.getProtocol().equals("https")) {
                                upstreamUrl = redirectUrl.toString();
                                connection.disconnect();
                                continue;
                            }
                        }
                        break;
                    }
                    int responseCode = connection.getResponseCode();
                    // Error statuses are read from the error stream, which can be null; in that
                    // case only headers are sent.
                    InputStream bodyStream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    HashMap<String, String> responseHeaders = new HashMap<>();
                    String contentType = connection.getContentType();
                    if (contentType != null) {
                        responseHeaders.put("Content-Type", contentType);
                    }
                    if (responseCode == 200) {
                        String mimeType = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
                        // Query and fragment are cut before the extension test; for example,
                        // /live/Index.M3U8?t=1 becomes /live/index.m3u8.
                        String path = upstreamUrl.replaceAll("[?#].*$", "").toLowerCase(Locale.ROOT);
                        // A 200 response counts as a playlist if its type contains mpegurl or its
                        // path ends in .m3u8. Such bodies are buffered whole so they can be
                        // rewritten.
                        if ((mimeType.contains("mpegurl") || path.endsWith(".m3u8")) && bodyStream != null) {
                            ByteArrayOutputStream playlist = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int read = bodyStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                playlist.write(buffer, 0, read);
                            }
                            // Rewriting uses upstreamUrl after redirects as its base, so relative
                            // entries resolve against the final location. The body is decoded and
                            // re-encoded as UTF-8.
                            byte[] bytes = relay.rewritePlaylist(new String(playlist.toByteArray(), StandardCharsets.UTF_8), upstreamUrl).getBytes(StandardCharsets.UTF_8);
                            responseHeaders.put("Content-Type", "application/vnd.apple.mpegurl");
                            responseHeaders.put("Cache-Control", "no-cache");
                            // Content-Length is the byte count of the rewritten playlist, since
                            // the upstream length no longer matches. HEAD gets the same headers
                            // with no body.
                            CastRelay.writeHeaders(outputStream, 200, "OK", responseHeaders, bytes.length);
                            if (!method.equals("HEAD")) {
                                outputStream.write(bytes);
                            }
                            outputStream.flush();
                            return;
                        }
                    }
                    // Non-playlist responses keep Content-Range and Accept-Ranges, so partial
                    // replies stay consistent for the client.
                    for (String headerName : new String[]{"Content-Range", "Accept-Ranges"}) {
                        if (connection.getHeaderField(headerName) != null) {
                            responseHeaders.put(headerName, connection.getHeaderField(headerName));
                        }
                    }
                    // The upstream length is passed on as it is, which is -1 when unknown.
                    long contentLength = connection.getContentLengthLong();
                    String responseMessage;
                    try {
                        responseMessage = connection.getResponseMessage();
                        // A missing, empty or unreadable reason phrase becomes OK, even for error
                        // statuses, so only the status code carries the real outcome.
                        if (responseMessage == null || responseMessage.isEmpty()) {
                            responseMessage = "OK";
                        }
                    } catch (IOException unused) {
                        responseMessage = "OK";
                    }
                    CastRelay.writeHeaders(outputStream, responseCode, responseMessage, responseHeaders, contentLength);
                    // Bodies are streamed in 64 KiB chunks without buffering, so large segments
                    // are never held whole in memory.
                    if (!method.equals("HEAD") && bodyStream != null) {
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = bodyStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    }
                    return;
                } catch (IOException unused) {
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // Runs the download queue. finish is in a finally block, so the pending broadcast
            // result is always completed, even when process throws.
            case 4: {
                Context context = (Context) this.target;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.payload;
                try {
                    new DownloadQueue(context, 1).process();
                    return;
                } catch (Exception unused) {
                    return;
                } finally {
                    pendingResult.finish();
                }
            }
            // Skipped while the activity's WebView is unset. The script's result is discarded
            // because no callback is passed.
            case 5: {
                MainActivity mainActivity = (MainActivity) this.target;
                String script = (String) this.payload;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    return;
                }
                webView.evaluateJavascript(script, null);
                return;
            }
            // Refreshes the DNS server list from a fixed endpoint, with 8 s connect and read
            // timeouts, and stores it in prefs.
            case 6: {
                DnsResolver resolver = (DnsResolver) this.target;
                SharedPreferences prefs = (SharedPreferences) this.payload;
                try {
                    HttpURLConnection connection = ConnectionFactory.open("https://api.example/api/v1/tv/dns-list", 8000);
                    connection.setReadTimeout(8000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String list;
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = in.read(buffer);
                                // The size cap is checked before each write, so the body can pass
                                // 65,536 bytes by up to one 4,096-byte chunk. At 63,000 bytes, the
                                // next full chunk lifts it to 67,096 and then the loop stops.
                                if (read <= 0 || body.size() >= 65536) {
                                    break;
                                }
                                body.write(buffer, 0, read);
                            }
                            list = body.toString("UTF-8");
                        }
                        // The list is saved only when loadServers accepts it, so a rejected reply
                        // leaves the earlier saved list in place. apply writes asynchronously.
                        if (resolver.loadServers(list)) {
                            prefs.edit().putString("list", list).apply();
                        }
                    }
                    // Non-200 replies store nothing. Any exception skips this disconnect and is
                    // dropped.
                    connection.disconnect();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            // Stores only results with at least one address, so a failed or empty lookup leaves
            // any earlier cache entry for the host as it was.
            case 7: {
                DnsResolver resolver = (DnsResolver) this.target;
                String host = (String) this.payload;
                CachedAddresses resolved = resolver.resolveViaDoh(host);
                if (resolved != null && resolved.addresses.length > 0) {
                    resolver.cache.put(host, resolved);
                }
                return;
            }
            case 8: {
                renderer.EventDispatcher dispatcher = (renderer.EventDispatcher) this.target;
                VideoSize videoSize = (VideoSize) this.payload;
                ((f1.e_2) dispatcher.i).h.a(videoSize);
                return;
            }
            case 9: {
                renderer.EventDispatcher dispatcher = (renderer.EventDispatcher) this.target;
                p0.b_2 event = (p0.b_2) this.payload;
                video.VideoRendererEventListener listener = (video.VideoRendererEventListener) dispatcher.i;
                renderer.EventDispatcher.j(((playerinternal.ComponentListener) listener).player.H, event);
                return;
            }
            // Stores the new size on the player before sending event 25 with it, so the player
            // field already holds the value when listeners are called.
            case 10: {
                renderer.EventDispatcher dispatcher = (renderer.EventDispatcher) this.target;
                VideoSize videoSize = (VideoSize) this.payload;
                video.VideoRendererEventListener listener = (video.VideoRendererEventListener) dispatcher.i;
                p0.c0_2 player = ((playerinternal.ComponentListener) listener).player;
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new p0.u_2(videoSize));
                return;
            }
            case 11: {
                renderer.EventDispatcher dispatcher = (renderer.EventDispatcher) this.target;
                renderer.DecoderCounters counters = (renderer.DecoderCounters) this.payload;
                // The empty synchronized block takes and releases the counters' monitor. Under the
                // Java memory model, this makes writes done under that monitor on another thread
                // visible here before the counters are reported.
                synchronized (counters) {
                }
                video.VideoRendererEventListener listener = (video.VideoRendererEventListener) dispatcher.i;
                analytics.DefaultAnalyticsCollector collector = ((playerinternal.ComponentListener) listener).player.analyticsCollector;
                // The event time is taken for the media period that is playing when this task
                // runs, not when the counters were produced.
                analytics.EventTime eventTime = collector.generateEventTime(collector.mediaPeriodQueueTracker.playingMediaPeriod);
                collector.sendEvent(eventTime, 1020, new c1.e_2(eventTime, counters, 21));
                return;
            }
            // Swaps in a new SurfaceTexture. The new Surface is handed to every listener's player
            // before the old texture and surface are released, so no player is left holding a
            // released surface.
            case 12: {
                video.SphericalGLSurfaceView view = (video.SphericalGLSurfaceView) this.target;
                SurfaceTexture newTexture = (SurfaceTexture) this.payload;
                SurfaceTexture oldTexture = view.surfaceTexture;
                Surface oldSurface = view.surface;
                Surface newSurface = new Surface(newTexture);
                view.surfaceTexture = newTexture;
                view.surface = newSurface;
                for (playerinternal.ComponentListener listener : view.videoSurfaceListeners) {
                    listener.player.setVideoOutputInternal(newSurface);
                }
                // Each old object is released only if one was set.
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            }
            // Sets the shared AudioManager before opening the condition variable, so a thread
            // blocked on it sees the field assigned once it wakes.
            case 13: {
                Context context = (Context) this.target;
                util.ConditionVariable conditionVariable = (util.ConditionVariable) this.payload;
                audio.AudioManagerCompat.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                conditionVariable.open();
                return;
            }
            // Applies the payload function to the holder's current state and stores the result.
            // The follow-up task carrying that state is posted only while the handler's looper
            // thread is alive; otherwise it is dropped, but the state change stays.
            case 14: {
                f.m_2 holder = (f.m_2) this.target;
                Object newState = ((p0.s_2) this.payload).apply(holder.f_3);
                holder.f_3 = newState;
                l0.b_2 task = new l0.b_2(holder, newState, 1);
                util.HandlerWrapper handler = (util.HandlerWrapper) holder.c;
                if (handler.handler.getLooper().getThread().isAlive()) {
                    handler.post(task);
                    return;
                }
                return;
            }
            // Registers an EventReceiver, built with 1 and the observer, for connectivity
            // broadcasts.
            case 15: {
                final network.NetworkTypeObserver observer = (network.NetworkTypeObserver) this.target;
                Context context = (Context) this.payload;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(new EventReceiver(1, observer), intentFilter);
                return;
            }
            case 16: {
                EventReceiver eventReceiver = (EventReceiver) this.target;
                Context context = (Context) this.payload;
                network.NetworkTypeObserver observer = (network.NetworkTypeObserver) eventReceiver.target;
                // Maps the active network to a network type code
                int networkType = 0;
                // Starts at 0, which is also the result when the service is missing or the lookup
                // throws SecurityException. No active network, or a disconnected one, gives 1.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    try {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            networkType = 1;
                        } else {
                            int type = activeNetworkInfo.getType();
                            if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN || type == ConnectivityManager.TYPE_MOBILE_HIPRI) {
                                // Mobile subtypes map by group: GPRS or EDGE give 3, the UMTS
                                // through TD_SCDMA group gives 4, LTE gives 5, IWLAN gives 2, and
                                // unlisted subtypes give 6.
                                switch (activeNetworkInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        networkType = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        networkType = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        networkType = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        networkType = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        // NR gives 9 only from API 29; on older versions it gives
                                        // 0.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                            networkType = 0;
                                            break;
                                        } else {
                                            networkType = 9;
                                            break;
                                        }
                                    default:
                                        networkType = 6;
                                        break;
                                }
                            } else if (type == ConnectivityManager.TYPE_WIFI) {
                                networkType = 2;
                            } else if (type == ConnectivityManager.TYPE_WIMAX) {
                                networkType = 5;
                            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                                networkType = 7;
                            } else {
                                networkType = 8;
                            }
                        }
                    } catch (SecurityException unused) {
                        networkType = 0;
                    }
                }
                // On API 31+ a result of 5 is not reported here directly; the telephony callback
                // path runs instead, and 5 is sent only if that path throws a RuntimeException.
                // Every other value is sent at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        network.TelephonyCallbackListener telephonyCallback = new network.TelephonyCallbackListener(observer);
                        telephonyManager.registerTelephonyCallback(observer.backgroundExecutor, telephonyCallback);
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                    } catch (RuntimeException unused) {
                        observer.updateNetworkType(5);
                    }
                    return;
                } else {
                    observer.updateNetworkType(networkType);
                    return;
                }
            }
            // Passing false tells JobScheduler the job is done and needs no reschedule.
            case 17: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.payload;
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            }
            case 18:
                ((fonts.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            // Applies a playback info update only after all pending operation acknowledgements are
            // consumed. Earlier partial updates just lower the count and record any discontinuity.
            case 19: {
                p0.c0_2 player = (p0.c0_2) this.target;
                playerinternal.PlaybackInfoUpdate update = (playerinternal.PlaybackInfoUpdate) this.payload;
                // Each update subtracts its acks. For example, with 3 pending, an update carrying
                // 2 leaves 1, and nothing is applied until a later update brings the count to 0.
                int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
                if (update.positionDiscontinuity) {
                    // Discontinuities from partial updates accumulate in the flag, and a later
                    // reason overwrites an earlier one.
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (pendingAcks == 0) {
                    Timeline timeline = update.playbackInfo.timeline;
                    // Going from a non-empty timeline to an empty one clears the masking window
                    // index and position.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List asList = Arrays.asList(((g1_2) timeline).timelines);
                        // The combined timeline must have one child per media source snapshot, and
                        // a count mismatch fails checkState. Each snapshot then gets its child
                        // timeline by index.
                        util.Assertions.checkState(asList.size() == player.mediaSourceHolderSnapshots.size());
                        for (int index = 0; index < asList.size(); index++) {
                            ((p0.y_2) player.mediaSourceHolderSnapshots.get(index)).timeline = (Timeline) asList.get(index);
                        }
                    }
                    // These defaults reach updatePlaybackInfo unchanged when no discontinuity is
                    // reported.
                    long positionUs = -9223372036854775807L;
                    int windowIndex = -1;
                    boolean discontinuity = false;
                    if (player.pendingDiscontinuity) {
                        boolean bothEmpty = update.playbackInfo.timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                        boolean samePeriod = update.playbackInfo.periodId.equals(player.playbackInfo.periodId);
                        boolean samePosition = update.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs;
                        // A pending discontinuity is dropped when both timelines are empty, or
                        // when the period is unchanged and the new start position equals the
                        // current position.
                        discontinuity = !(bothEmpty || samePeriod && samePosition);
                        if (discontinuity) {
                            windowIndex = player.getCurrentMediaItemIndex();
                            // For content periods, the period-relative start is shifted into the
                            // window: a start of 2,000,000 us in a period whose positionInWindowUs
                            // is 500,000 gives 2,500,000 us. Ads and empty timelines use the start
                            // position unchanged.
                            if (!timeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                b1_2 playbackInfo = update.playbackInfo;
                                periods.MediaPeriodId periodId = playbackInfo.periodId;
                                long requestedPositionUs = playbackInfo.discontinuityStartPositionUs;
                                Object periodUid = periodId.periodUid;
                                Period period = player.period;
                                // Fills the player's reusable Period object in place; its offset
                                // is read on the next line.
                                timeline.getPeriodByUid(periodUid, period);
                                positionUs = requestedPositionUs + period.positionInWindowUs;
                            } else {
                                positionUs = update.playbackInfo.discontinuityStartPositionUs;
                            }
                        }
                    }
                    // The flag is cleared before updatePlaybackInfo, so the next batch starts
                    // fresh, while the stored reason is still passed along.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo(update.playbackInfo, 1, discontinuity, player.pendingDiscontinuityReason, positionUs, windowIndex, false);
                    return;
                }
                return;
            }
            // This kind and the next four pass one media metrics event straight to the playback
            // session, on whatever thread runs this task.
            case 20: {
                analytics.MediaMetricsListener metricsListener = (analytics.MediaMetricsListener) this.target;
                TrackChangeEvent trackChangeEvent = (TrackChangeEvent) this.payload;
                metricsListener.playbackSession.reportTrackChangeEvent(trackChangeEvent);
                return;
            }
            case 21: {
                analytics.MediaMetricsListener metricsListener = (analytics.MediaMetricsListener) this.target;
                NetworkEvent networkEvent = (NetworkEvent) this.payload;
                metricsListener.playbackSession.reportNetworkEvent(networkEvent);
                return;
            }
            case 22: {
                analytics.MediaMetricsListener metricsListener = (analytics.MediaMetricsListener) this.target;
                PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) this.payload;
                metricsListener.playbackSession.reportPlaybackErrorEvent(playbackErrorEvent);
                return;
            }
            case 23: {
                analytics.MediaMetricsListener metricsListener = (analytics.MediaMetricsListener) this.target;
                PlaybackMetrics playbackMetrics = (PlaybackMetrics) this.payload;
                metricsListener.playbackSession.reportPlaybackMetrics(playbackMetrics);
                return;
            }
            case 24: {
                analytics.MediaMetricsListener metricsListener = (analytics.MediaMetricsListener) this.target;
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) this.payload;
                metricsListener.playbackSession.reportPlaybackStateEvent(playbackStateEvent);
                return;
            }
            // Uses the same monitor handoff as kind 11, then sends event 1013 for the playing
            // media period. The counters themselves are not passed on.
            case 25: {
                renderer.EventDispatcher dispatcher = (renderer.EventDispatcher) this.target;
                synchronized ((renderer.DecoderCounters) this.payload) {
                }
                audio.AudioRendererEventListener listener = (audio.AudioRendererEventListener) dispatcher.i;
                analytics.DefaultAnalyticsCollector collector = ((playerinternal.ComponentListener) listener).player.analyticsCollector;
                collector.sendEvent(collector.generateEventTime(collector.mediaPeriodQueueTracker.playingMediaPeriod), 1013, new p0.v_2(29));
                return;
            }
            // Works like kind 9, but passes the player's G field instead of H.
            case 26: {
                renderer.EventDispatcher dispatcher = (renderer.EventDispatcher) this.target;
                p0.b_2 event = (p0.b_2) this.payload;
                audio.AudioRendererEventListener listener = (audio.AudioRendererEventListener) dispatcher.i;
                renderer.EventDispatcher.j(((playerinternal.ComponentListener) listener).player.G, event);
                return;
            }
            // Reads the routed device on the calling thread and, if there is one, reposts it as
            // kind 28 to the handler in routingTracker.j. A null device is ignored.
            case 27: {
                androidx.fragment.app.f_2 routingTracker = (androidx.fragment.app.f_2) this.target;
                AudioDeviceInfo routedDevice = ((AudioRouting) this.payload).getRoutedDevice();
                if (routedDevice != null) {
                    ((Handler) routingTracker.j).post(new DispatchTask(routingTracker, routedDevice, 28));
                    return;
                }
                return;
            }
            // Recomputes audio capabilities only while routingTracker.k is set, and only when the
            // routed device differs from the one last stored, so repeated callbacks for the same
            // device do no work.
            case 28: {
                androidx.fragment.app.f_2 routingTracker = (androidx.fragment.app.f_2) this.target;
                AudioDeviceInfo routedDevice = (AudioDeviceInfo) this.payload;
                if (routingTracker.k != null) {
                    audio.AudioCapabilitiesReceiver capabilitiesReceiver = ((r0.d0_2) ((android.support.v4.media.CallbackAdapter) routingTracker.i).g).audioCapabilitiesReceiver;
                    if (capabilitiesReceiver != null && !routedDevice.equals(capabilitiesReceiver.routedDevice)) {
                        capabilitiesReceiver.routedDevice = routedDevice;
                        capabilitiesReceiver.onNewAudioCapabilities(audio.AudioCapabilities.getCapabilities(capabilitiesReceiver.context, capabilitiesReceiver.audioAttributes, routedDevice));
                    }
                }
                return;
            }
            // Every kind without its own case, including negative values, ends here and is passed
            // to r2.g0_2.a with the payload cast to Bitmap.
            default:
                r2.g0_2.a((r2.g0_2) this.target, (Bitmap) this.payload);
                return;
        }
    }
}
