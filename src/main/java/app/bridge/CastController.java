/*
 * Bridges the page's JavaScript to a cast session. The @JavascriptInterface methods are called off
 * the main thread and either post work to handler on the main looper or return data already
 * prepared; status() returns statusText, which updateStatus rebuilds, so the page never touches
 * cast objects directly. loadMedia sends a JSON media description to the receiver, routing live
 * and HLS sources through CastRelay and holding a Wi-Fi lock while it does, showCastDialog lists
 * routes for choosing a device, and showMirrorHelp explains screen mirroring as the fallback.
 */
package app.bridge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRouter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.pelmetix.hidraplay.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CastController {
    public final MainActivity activity;
    /**
     * Main-looper handler; bridge calls post through it because the cast objects are used behind
     * requireMainThread checks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because updateStatus writes it and status() reads it on the bridge thread; it
     * starts as the off state so status() has a value before the first update.
     */
    public volatile String statusText = "{\"state\":\"off\"}";
    public final android.support.v4.media.CallbackAdapter sessionListener = new android.support.v4.media.CallbackAdapter(this);
    /**
     * Null whenever casting is unavailable; available() and several methods test this field.
     */
    public session.SessionHost castContext;
    public routes.RouteManager mediaRouter;
    public routes.RouteFilter routeFilter;
    public CastRelay relay;
    public WifiManager.WifiLock wifiLock;
    /**
     * URL actually sent to the receiver, which is the relay address when a relay is used.
     */
    public String castUrl;
    /**
     * URL the page asked for; loadMedia ignores a repeat of it, and updateStatus reports it in
     * place of castUrl.
     */
    public String currentUrl;
    /**
     * Cleared when the dialog opens or a new load starts, and set by updateStatus only while it is
     * still null.
     */
    public String errorMessage;
    public JSONObject pendingMedia;

    /**
     * On a television UI, when Play services are unavailable, or when setup throws,
     * castContext stays null and available() reports false.
     */
    public CastController(MainActivity mainActivity) {
        this.activity = mainActivity;
        try {
            // Casting is not offered on a television UI or when the availability check returns
            // anything other than 0.
            boolean isTv = ((UiModeManager)mainActivity.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            boolean servicesAvailable = services.PlayServices.INSTANCE.checkAvailability(mainActivity, services.PlayServicesVersion.REQUIRED) == 0;
            if (isTv || !servicesAvailable) {
                return;
            }
            session.SessionHost host = session.SessionHost.getInstance(mainActivity);
            this.castContext = host;
            this.mediaRouter = routes.RouteManager.getInstance(mainActivity);
            this.routeFilter = host.getRouteFilter();
            // The session listener is registered only after the main-thread check; any exception
            // during setup falls to the catch and leaves castContext null.
            checks.ThreadChecks.requireMainThread();
            host.sessions.addListener(this.sessionListener);
            // StartTask runs synchronously here, not posted to handler.
            new StartTask(7, this).run();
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
     * Builds and shows the device chooser. shownRoutes and adapter are shared by MenuRefresher,
     * which fills them, and RouteChooser, which handles taps on the list; both receive connected,
     * which is fixed when the dialog opens.
     */
    public final void showCastDialog() {
        session.RemoteSession currentSession = null;
        this.errorMessage = null;
        final ArrayList shownRoutes = new ArrayList();
        final ArrayAdapter adapter = new ArrayAdapter(this.activity, android.R.layout.select_dialog_item);
        session.SessionHost host = this.castContext;
        if (host != null) {
            checks.ThreadChecks.requireMainThread();
            currentSession = host.sessions.getCurrentSession();
        }
        final boolean connected = currentSession != null && currentSession.isConnected();
        MenuRefresher menuRefresher =
                new MenuRefresher(
                        adapter,
                        this,
                        shownRoutes,
                        connected);

        RunnableCallback routeCallback = new RunnableCallback(menuRefresher);
        menuRefresher.run(); // Initial fill of the list

        // An active route scan is registered only while no session is connected;
        // CastDismissListener removes routeCallback when the dialog closes.
        if (!connected) {
            mediaRouter.addCallback(this.routeFilter, routeCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
        String title;
        if (connected) {
            checks.ThreadChecks.requireMainThread();
            title = "Transmitindo para " + currentSession.device.name;
        } else {
            title = "Transmitir para a TV";
        }
        Dialog dialog =
                new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(title)
                        .setAdapter(
                                adapter,
                                new RouteChooser(adapter, this, shownRoutes, connected))
                        .setNegativeButton("Cancelar", new DismissListener(this))
                        .create();
        dialog.setOnDismissListener(new CastDismissListener(this, routeCallback));
        dialog.show();
    }

    /**
     * False when the constructor gave up on casting, for example on a television UI.
     */
    @JavascriptInterface
    public boolean available() {
        return this.castContext != null;
    }

    /**
     * Acquires a high-performance Wi-Fi lock when hold is true and none exists, and releases and
     * forgets it when hold is false; repeated calls with the same value do nothing. Failures are
     * swallowed so a lock problem never reaches the caller.
     */
    public final void setWifiLock(boolean hold) {
        try {
            if (hold && this.wifiLock == null) {
                WifiManager wifiManager = (WifiManager)this.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "HidraPlay:cast");

                this.wifiLock.acquire();
            } else if (!hold && this.wifiLock != null) {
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
        // Returns at once to JavaScript; the work runs later on the main looper, as in command,
        // mirror and open.
        this.handler.post(new DeferredAction(this, 1));
    }

    @JavascriptInterface
    public void command(String action, double position) {
        this.handler.post(new PlaybackCommand(this, action, position));
    }

    /**
     * media is the page's JSON with url, title, image, live and position in seconds; missing
     * strings read as empty through optString. Calls without a player, with an empty url, or with
     * the url already loaded return without doing anything.
     */
    public final void loadMedia(session.RemoteSession castSession, JSONObject media) {
        checks.ThreadChecks.requireMainThread();

        playback.RemotePlayer player = castSession.player;
        String url = media.optString("url");
        if (player == null || url.isEmpty() || url.equals(this.currentUrl)) {
            return;
        }
        boolean live = media.optBoolean("live");
        castmedia.MediaDetails metadata = new castmedia.MediaDetails(live ? 0 : 1);
        String title = media.optString("title");
        castmedia.MediaDetails.checkKey("com.google.android.gms.cast.metadata.TITLE");
        metadata.extras.putString("com.google.android.gms.cast.metadata.TITLE", title);
        String imageUrl = media.optString("image");
        if (!imageUrl.isEmpty()) {
            metadata.images.add(new images.RemoteImage(Uri.parse(imageUrl), 0, 0));
        }
        String castTarget = url;
        // Live streams and HLS URLs go through the relay; if the relay cannot start, the original
        // URL is sent directly.
        if (live || mimeTypeForUrl(url).equals("application/x-mpegURL")) {
            if (this.relay == null) {
                this.relay = new CastRelay();
            }
            CastRelay relay = this.relay;
            // start and relayUrl happen under the relay's monitor as one step, so another thread
            // cannot interleave between them.
            synchronized (relay) {
                if (relay.start()) {
                    castTarget = relay.relayUrl(url);
                } else {
                    castTarget = url;
                }
            }
        }
        // The Wi-Fi lock is held only while a relayed URL is being cast, and released otherwise.
        this.setWifiLock(!castTarget.equals(url));
        this.castUrl = castTarget;
        MediaInfo mediaInfo = new MediaInfo(castTarget, live ? 2 : 1, mimeTypeForUrl(url), metadata, -1L, null, null, null, null, null, null, null, -1L, null, null, null, null);

        Boolean autoplay = Boolean.TRUE;

        // Seconds to milliseconds: a position of 12.5 starts at 12500 ms; live media always starts
        // at 0.
        long position = live ? 0L : (long)(media.optDouble("position", 0.0) * 1000.0);
        castmedia.LoadRequest loadRequest = new castmedia.LoadRequest(mediaInfo, null, autoplay, position, 1.0, null, null, null, null, null, null, 0L);

        // currentUrl is set before the load completes, so a repeated open() for the same URL is
        // skipped even while this load is pending.
        this.currentUrl = url;
        this.errorMessage = null;
        checks.ThreadChecks.requireMainThread();
        BasePendingResult result;
        // When the player is not ready a failed result is used, so PlaybackErrorHandler still
        // receives a result for url.
        if (!player.isReady()) {
            result = playback.RemotePlayer.failedResult();
        } else {
            playback.LoadCall loadCall = new playback.LoadCall(player, loadRequest, 1);
            result = loadCall;
            playback.RemotePlayer.submit(loadCall);
        }
        result.setResultCallback(new PlaybackErrorHandler(this, url));
    }

    /**
     * Tries the system cast settings screen first; it is skipped when Build.MANUFACTURER matches
     * the checked name, whose devices get their own steps, and when no activity handles the
     * intent. If the screen opens the method returns; if starting it throws, the help dialog is
     * shown instead.
     */
    public final void showMirrorHelp() {
        Intent intent =
                new Intent(Settings.ACTION_CAST_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        boolean isSamsung = "samsung".equalsIgnoreCase(Build.MANUFACTURER);
        boolean canOpenSettings = !isSamsung && intent.resolveActivity(this.activity.getPackageManager()) != null;
        if (canOpenSettings) {
            try {
                this.activity.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        String steps =
                isSamsung
                        ? "1. Puxe a barra do topo do celular com dois dedos.\n2. Toque em Smart View.\n3. Escolha a sua TV.\n\nSe não achar o Smart View, deslize a barra para o lado."
                        : "1. Puxe a barra do topo do celular com dois dedos.\n2. Toque em Transmitir tela, Espelhar tela ou Screen Cast.\n3. Escolha a sua TV.";

        new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle("Espelhar a tela na TV")
                .setMessage(steps + "\n\nA TV e o celular precisam estar no mesmo Wi-Fi. Depois é só voltar para o Hidra Play.")
                .setPositiveButton("Entendi", null)
                .show();
    }

    /**
     * state is off, connecting or connected; with a player status the JSON also gets url, player
     * (2 playing, 3 paused, 4 or 5 buffering, anything else idle), ended, position and duration in
     * seconds, and error whenever errorMessage is set.
     */
    public final void updateStatus() {
        String value;
        JSONObject status = new JSONObject();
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
                status.put("state", "off");
            } else {
                status.put("state", currentSession.isConnected() ? "connected" : "connecting");
                checks.ThreadChecks.requireMainThread();
                if (currentSession.device != null) {
                    checks.ThreadChecks.requireMainThread();
                    status.put("device", currentSession.device.name);
                }
                checks.ThreadChecks.requireMainThread();
                playback.RemotePlayer player = currentSession.player;
                castmedia.PlayerStatus playerStatus = player == null ? null : player.getStatus();
                if (playerStatus != null) {
                    MediaInfo mediaInfo = playerStatus.mediaInfo;
                    String reportedUrl = "";
                    if (mediaInfo != null && (value = mediaInfo.contentId) != null) {
                        reportedUrl = value;
                    }
                    // When the receiver reports castUrl, which may be a relay address, the page's
                    // own currentUrl is reported instead so the page can match it.
                    if (reportedUrl.equals(this.castUrl) && (value = this.currentUrl) != null) {
                        reportedUrl = value;
                    }
                    status.put("url", reportedUrl);
                    int state = playerStatus.playerState;
                    status.put(
                            "player",
                            state != 2
                                    ? state != 3
                                            ? (state == 4 || state == 5) ? "buffering" : "idle"
                                            : "paused"
                                    : "playing");
                    // ended is true only for player state 1 with idle reason 1; idle reason 4
                    // instead records the failure message once.
                    status.put(
                            "ended",
                            playerStatus.playerState == 1 && playerStatus.idleReason == 1);
                    if (playerStatus.playerState == 1 && playerStatus.idleReason == 4 && this.errorMessage == null) {
                        this.errorMessage =
                                "A TV não conseguiu tocar este vídeo. Se continuar, use Espelhar a"
                                        + " tela.";
                    }
                    status.put("position", player.getPosition() / 1000.0);
                    // Milliseconds to seconds, with a negative duration clamped to 0.
                    status.put("duration", Math.max(0L, player.getDuration()) / 1000.0);
                }
            }
            String error = this.errorMessage;
            if (error != null) {
                status.put("error", error);
            }
        } catch (Exception e) {
        }
        // Any exception above is swallowed and the fields put so far are still published.
        this.statusText = status.toString();
    }

    @JavascriptInterface
    public void mirror() {
        this.handler.post(new DeferredAction(this, 0));
    }

    @JavascriptInterface
    public void open(String mediaJson) {
        // mediaJson is handed as a string to DispatchTask, which runs on the main thread.
        this.handler.post(new DispatchTask(this, mediaJson, 2));
    }

    @JavascriptInterface
    public String status() {
        // Returns the last snapshot without touching cast objects, so it can run on the bridge
        // thread.
        return this.statusText;
    }
}
