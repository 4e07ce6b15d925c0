package app.bridge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.cast.u6;
import com.pelmetix.hidraplay.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Cast bridge exposed to page JavaScript. JavascriptInterface methods run off the main thread, so
 * state-changing calls are posted to the main-thread handler, where the session checks require
 * running.
 */
public final class CastController {
    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because status() reads it from the JavaScript thread while updateStatus replaces it
     * on the main thread.
     */
    public volatile String statusText = "{\"state\":\"off\"}";
    public final android.support.v4.media.CallbackAdapter routerCallback = new android.support.v4.media.CallbackAdapter(this);
    public session.SessionHost castContext;
    public routes.RouteManager mediaRouter;
    public routes.RouteFilter castSessionRouter;
    public u6 sessionManager;
    public WifiManager.WifiLock wifiLock;
    public String castUrl;
    public String currentUrl;
    public String errorMessage;
    public JSONObject statusJson;

    /**
     * On a television UI (mode type 4), when Play services are unavailable, or when setup throws,
     * castContext stays null and available() reports false.
     */
    public CastController(MainActivity mainActivity) {
        androidx.fragment.app.j_2 startTask = new androidx.fragment.app.j_2(7, this);
        this.activity = mainActivity;
        try {
            boolean isTv = ((UiModeManager)mainActivity.getSystemService("uimode")).getCurrentModeType() == 4;
            boolean servicesAvailable = services.PlayServices.INSTANCE.checkAvailability(mainActivity, services.PlayServicesVersion.REQUIRED) == 0;
            if (isTv || !servicesAvailable) {
                return;
            }
            session.SessionHost host = session.SessionHost.getInstance(mainActivity);
            this.castContext = host;
            this.mediaRouter = routes.RouteManager.getInstance(mainActivity);
            this.castSessionRouter = host.getRouteFilter();
            checks.ThreadChecks.requireMainThread();
            host.sessions.addListener(this.routerCallback);
            startTask.run();
        } catch (Exception e) {
            this.castContext = null;
        }
    }

    public static String mimeTypeForUrl(String stringUrl) {
        String path = Uri.parse(stringUrl).getPath();
        if (path == null) {
            path = "";
        }
        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".m3u8") ? "application/x-mpegURL"
                : lowerPath.endsWith(".ts")
                        ? "video/mp2t"
                        : lowerPath.endsWith(".mkv")
                                ? "video/x-matroska"
                                : lowerPath.endsWith(".webm") ? "video/webm" : "video/mp4";
    }

    /**
     * Must run on the main thread. The route callback is added only when no session is connected,
     * and dismissing the dialog removes it.
     */
    public final void showCastDialog() {
        session.RemoteSession currentSession = null;
        this.errorMessage = null;
        final ArrayList arrayList = new ArrayList();
        final ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, android.R.layout.select_dialog_item);
        session.SessionHost host = this.castContext;
        if (host != null) {
            checks.ThreadChecks.requireMainThread();
            currentSession = host.sessions.getCurrentSession();
        }
        final boolean connected = currentSession != null && currentSession.isConnected();
        MenuRefresher menuRefresher =
                new MenuRefresher(
                        arrayAdapter,
                        this,
                        arrayList,
                        connected);

        RunnableCallback runnableCallback = new RunnableCallback(menuRefresher);
        // Fills the list before the dialog is shown, so it opens with the routes already known.
        menuRefresher.run(); // Initial fill of the list

        if (!connected) {
            mediaRouter.addCallback(this.castSessionRouter, runnableCallback, 1);
        }
        String title;
        if (connected) {
            checks.ThreadChecks.requireMainThread();
            // Non-null here, because connected requires a current session.
            title = "Transmitindo para " + currentSession.device.name;
        } else {
            title = "Transmitir para a TV";
        }
        Dialog dialogCreate =
                new AlertDialog.Builder(this.activity, 4)
                        .setTitle(title)
                        .setAdapter(
                                arrayAdapter,
                                new RouteChooser(arrayAdapter, this, arrayList, connected))
                        .setNegativeButton("Cancelar", new DismissListener(this))
                        .create();
        dialogCreate.setOnDismissListener(new CastDismissListener(this, runnableCallback));
        dialogCreate.show();
    }

    @JavascriptInterface
    public boolean available() {
        return this.castContext != null;
    }

    /**
     * Repeated calls with the same flag do nothing. Any failure is swallowed and leaves the lock
     * state as it was.
     */
    public final void setWifiLock(boolean z) {
        try {
            if (z && this.wifiLock == null) {
                WifiManager wifiManager = (WifiManager)this.activity.getApplicationContext().getSystemService("wifi");

                this.wifiLock = wifiManager.createWifiLock(3, "HidraPlay:cast");

                this.wifiLock.acquire();
            } else if (!z && this.wifiLock != null) {
                if (this.wifiLock.isHeld()) {
                    this.wifiLock.release();
                }
                this.wifiLock = null;
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void choose() {
        this.handler.post(new DeferredAction(this, 1));
    }

    @JavascriptInterface
    public void command(String str, double d) {
        PlaybackCommand playbackCommand = new PlaybackCommand(this, str, d);
        this.handler.post(playbackCommand);
    }

    /**
     * Skips the load when there is no player, the URL is empty, or it equals the last loaded URL.
     * currentUrl is set before the result arrives, so a repeat call made during loading is
     * ignored.
     */
    public final void loadMedia(session.RemoteSession castSession, JSONObject jSONObject) {
        checks.ThreadChecks.requireMainThread();

        playback.RemotePlayer player = castSession.player;
        String url = jSONObject.optString("url");
        if (player == null || url.isEmpty() || url.equals(this.currentUrl)) {
            return;
        }
        boolean live = jSONObject.optBoolean("live");
        castmedia.MediaDetails metadata = new castmedia.MediaDetails(live ? 0 : 1);
        String title = jSONObject.optString("title");
        castmedia.MediaDetails.checkKey("com.google.android.gms.cast.metadata.TITLE");
        metadata.extras.putString("com.google.android.gms.cast.metadata.TITLE", title);
        String imageUrl = jSONObject.optString("image");
        if (!imageUrl.isEmpty()) {
            images.RemoteImage remoteImage = new images.RemoteImage(Uri.parse(imageUrl), 0, 0);

            metadata.images.add(remoteImage);
        }
        String castTarget = url;
        // For live or HLS sources, castTarget may be swapped under the relay's lock. The Wi-Fi
        // lock is held exactly when the URL was swapped and released otherwise.
        if (live || mimeTypeForUrl(url).equals("application/x-mpegURL")) {
            if (this.sessionManager == null) {
                this.sessionManager = new u6();
            }
            u6 relay = this.sessionManager;
            synchronized (relay) {
                if (relay.o()) {
                    castTarget = relay.h(url);
                } else {
                    castTarget = url;
                }
            }
        }
        this.setWifiLock(!castTarget.equals(url));
        // castUrl keeps the URL sent to the receiver so updateStatus can map it back to the page's
        // URL.
        this.castUrl = castTarget;
        MediaInfo mediaInfo = new MediaInfo(castTarget, live ? 2 : 1, mimeTypeForUrl(url), metadata, -1L, null, null, null, null, null, null, null, -1L, null, null, null, null);

        Boolean autoplay = Boolean.valueOf(true);

        // Seconds become milliseconds, so 12.5 gives 12500. Live media always starts at 0.
        long position = live ? 0L : (long)(jSONObject.optDouble("position", 0.0) * 1000.0);
        castmedia.LoadRequest loadRequest = new castmedia.LoadRequest(mediaInfo, null, autoplay, position, 1.0, null, null, null, null, null, null, 0L);

        this.currentUrl = url;
        this.errorMessage = null;
        checks.ThreadChecks.requireMainThread();
        BasePendingResult result;
        // A player that is not ready still yields a failed result, which goes through the same
        // error handler.
        if (!player.isReady()) {
            result = playback.RemotePlayer.failedResult();
        } else {
            playback.LoadCall loadCall = new playback.LoadCall(player, loadRequest, 1);
            result = loadCall;
            playback.RemotePlayer.submit(loadCall);
        }
        result.d0(new PlaybackErrorHandler(this, url));
    }

    /**
     * Opens the system cast settings, except on Samsung devices. If that is skipped, cannot
     * resolve or fails, it shows manual mirroring instructions instead.
     */
    public final void showMirrorHelp() {
        Intent intent =
                new Intent("android.settings.CAST_SETTINGS").addFlags(262144);
        boolean isSamsung = "samsung".equalsIgnoreCase(Build.MANUFACTURER);
        boolean canOpenSettings = !isSamsung && intent.resolveActivity(this.activity.getPackageManager()) != null;
        if (canOpenSettings) {
            try {
                this.activity.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        String str =
                isSamsung
                        ? "1. Puxe a barra do topo do celular com dois dedos.\n2. Toque em Smart View.\n3. Escolha a sua TV.\n\nSe não achar o Smart View, deslize a barra para o lado."
                        : "1. Puxe a barra do topo do celular com dois dedos.\n2. Toque em Transmitir tela, Espelhar tela ou Screen Cast.\n3. Escolha a sua TV.";

        new AlertDialog.Builder(this.activity, 4)
                .setTitle("Espelhar a tela na TV")
                .setMessage(str + "\n\nA TV e o celular precisam estar no mesmo Wi-Fi. Depois é só voltar para o Hidra Play.")
                .setPositiveButton("Entendi", null)
                .show();
    }

    /**
     * Must run on the main thread. Builds a status snapshot with state, device, url, player,
     * ended, and position and duration in seconds. An exception keeps whatever fields were already
     * put.
     */
    public final void updateStatus() {
        String value;
        JSONObject jSONObject = new JSONObject();
        try {
            session.SessionHost host = this.castContext;
            session.RemoteSession currentSession;
            if (host == null) {
                currentSession = null;
            } else {
                checks.ThreadChecks.requireMainThread();
                currentSession = host.sessions.getCurrentSession();
            }
            if (currentSession == null || (!currentSession.isConnected() && !currentSession.isConnecting())) {
                jSONObject.put("state", "off");
            } else {
                jSONObject.put("state", currentSession.isConnected() ? "connected" : "connecting");
                checks.ThreadChecks.requireMainThread();
                if (currentSession.device != null) {
                    checks.ThreadChecks.requireMainThread();
                    jSONObject.put("device", currentSession.device.name);
                }
                checks.ThreadChecks.requireMainThread();
                playback.RemotePlayer player = currentSession.player;
                castmedia.PlayerStatus playerStatus = player == null ? null : player.getStatus();
                if (playerStatus != null) {
                    MediaInfo mediaInfo = playerStatus.mediaInfo;
                    String reportedUrl = "";
                    if (mediaInfo != null && (value = mediaInfo.g) != null) {
                        reportedUrl = value;
                    }
                    // When the receiver reports the relayed castUrl, the page is given back the
                    // URL it requested.
                    if (reportedUrl.equals(this.castUrl) && (value = this.currentUrl) != null) {
                        reportedUrl = value;
                    }
                    jSONObject.put("url", reportedUrl);
                    int state = playerStatus.playerState;
                    // Player state 2 maps to playing, 3 to paused, 4 and 5 to buffering, and
                    // anything else to idle.
                    jSONObject.put(
                            "player",
                            state != 2
                                    ? state != 3
                                            ? (state == 4 || state == 5) ? "buffering" : "idle"
                                            : "paused"
                                    : "playing");
                    jSONObject.put(
                            "ended",
                            playerStatus.playerState == 1 && playerStatus.idleReason == 1);
                    // Set once and never overwritten while an error is pending; loadMedia and
                    // showCastDialog clear it.
                    if (playerStatus.playerState == 1 && playerStatus.idleReason == 4 && this.errorMessage == null) {
                        this.errorMessage =
                                "A TV não conseguiu tocar este vídeo. Se continuar, use Espelhar a"
                                        + " tela.";
                    }
                    jSONObject.put("position", player.getPosition() / 1000.0);
                    // A negative duration is clamped to 0 before converting milliseconds to
                    // seconds.
                    jSONObject.put("duration", Math.max(0L, player.getDuration()) / 1000.0);
                }
            }
            String error = this.errorMessage;
            if (error != null) {
                jSONObject.put("error", error);
            }
        } catch (Exception e) {
        }
        this.statusText = jSONObject.toString();
    }

    @JavascriptInterface
    public void mirror() {
        this.handler.post(new DeferredAction(this, 0));
    }

    @JavascriptInterface
    public void open(String str) {
        DispatchTask dispatchTask = new DispatchTask(this, str, 2);
        this.handler.post(dispatchTask);
    }

    @JavascriptInterface
    public String status() {
        return this.statusText;
    }
}
