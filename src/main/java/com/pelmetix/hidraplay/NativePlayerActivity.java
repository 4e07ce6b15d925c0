/*
 * Full-screen video playback screen. It takes a URL, title, start position and live flag from its
 * intent, builds a player for a single media item, and returns a result with position, duration,
 * ended, error, left-app and zap direction when it closes. onCreate checks the URL, sets up HTTP,
 * extractor, buffering and renderer options, then writes the playlist into the player directly
 * before preparing it. dispatchKeyEvent maps remote-control keys to hiding the bar, seeking,
 * play/pause or channel zapping. Delayed work runs on several main-looper handlers, and the
 * finished and stopping flags make closing and error stops act only once per session.
 */
package com.pelmetix.hidraplay;

import codec.CodecSelector;

import app.bridge.PlayerEventListener;
import app.bridge.TaskDispatcher;
import app.bridge.PlayerTicker;
import app.bridge.DispatchTask;

import datasource.ContextSourceFactory;
import compat.InsetsHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import checks.Checks;

import collect.ArrayFixedList;
import collect.FixedList;

import controls.VisibilityListener;

import http.HttpConfig;

import extractor.ClippingBuilder;
import extractor.ExtractorSettings;

import media.Clipping;
import media.IllegalSeekException;
import media.ItemMetadata;
import media.ItemSource;
import media.LiveConfig;
import media.LiveConfigBuilder;
import media.MediaItem;
import media.PlaybackError;
import media.RequestInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import util.TimeUtil;

import upstream.ResponseCodeException;

import exoplayer.ExoPlayerImpl;
import exoplayer.LoadControl;
import exoplayer.LoadControlBuilder;
import exoplayer.PlaybackInfo;
import exoplayer.PlayerBuilder;
import exoplayer.PlaylistTimeline;
import exoplayer.SourceHolder;
import exoplayer.SourceListUpdate;
import exoplayer.SourceSnapshot;

import suppliers.ConstantSupplier;

import ui.PlaybackOverlay;
import ui.PlayerControlView;

import source.MediaSourceFactory;
import source.RandomShuffleOrder;
import source.SourceBase;

/**
 * Helper objects built in this class (tickers, dispatch task, event and visibility listeners)
 * receive the activity instance itself, and all of its state is kept in public fields.
 */
public class NativePlayerActivity extends Activity {

    /**
     * Nine delays that double from 500 ms to 8000 ms, step to 10000 ms, and then stay at 15000 ms
     * for the last three.
     */
    public static final long[] RETRY_DELAYS_MS = {
            500L, 1000L, 2000L, 4000L, 8000L, 10000L, 15000L, 15000L, 15000L
    };
    /**
     * One selector shared by every instance and passed to the renderers factory in onCreate.
     */
    public static final CodecSelector CODEC_SELECTOR = new app.media.MediaDispatcher(11);

    /**
     * Every handler posts to the main looper, so its callbacks run on the same thread as the
     * lifecycle and key methods and never at the same time as them. Using separate instances lets
     * each kind of work be cancelled on its own with removeCallbacksAndMessages(null).
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * The two tickers differ only in the integer given to PlayerTicker. progressTicker is first
     * posted 10 s after onCreate finishes its setup.
     */
    public final PlayerTicker progressTicker = new PlayerTicker(this, 0);
    public final Handler positionHandler = new Handler(Looper.getMainLooper());
    public final PlayerTicker positionTicker = new PlayerTicker(this, 1);
    public final Handler seekHandler = new Handler(Looper.getMainLooper());

    public PlayerControlView playerView;
    public ExoPlayerImpl player;
    public FrameLayout container;
    public TextView titleView;
    public String url;
    public String title;
    /**
     * Forced to 0 for live streams. Any value of 0 or less makes onCreate use the player's default
     * start position (UNSET).
     */
    public long startPositionMs;
    public boolean firstFrameRendered;
    public boolean isLive;

    /**
     * Set once by finishWithResult. After that, later calls to it return early and requestStop
     * refuses to act.
     */
    public boolean finished;
    /**
     * ended, error and leftApp are all copied into the result intent. ended also makes
     * saveProgress skip saving.
     */
    public boolean ended;
    public boolean error;
    public boolean leftApp;
    public long lastPositionMs;
    /**
     * Set by requestStop, so a second stop request in the same session returns false.
     */
    public boolean stopping;
    public int retryCount;
    /**
     * Set to -1 or 1 by the zapping keys just before finishing. It stays 0 when no channel change
     * was asked for.
     */
    public int zapDirection;

    /** Marca erro e agenda a parada no handler principal; age só uma vez por sessão. */
    public static boolean requestStop(NativePlayerActivity activity) {
        Handler mainHandler = activity.mainHandler;
        // Refuses while a stop is already pending, after the screen has closed, or when the player
        // is gone. The return value tells the caller whether a stop was actually scheduled.
        if (activity.stopping || activity.finished || activity.player == null) {
            return false;
        }
        activity.stopping = true;
        // Pending work on the main and seek handlers is dropped first, so tasks queued earlier do
        // not run ahead of the stop task posted below.
        mainHandler.removeCallbacksAndMessages(null);
        activity.seekHandler.removeCallbacksAndMessages(null);
        // error is set before posting, so it is already true when the posted task runs.
        activity.error = true;
        mainHandler.post(new TaskDispatcher(2, activity));
        return true;
    }

    /** 8 s playing video with no frame drawn: stop with error. */
    public static void onPlaybackActive(NativePlayerActivity activity) {
        // Only a missing first frame matters here. Once firstFrameRendered is true, the call does
        // nothing.
        if (!activity.firstFrameRendered) {
            requestStop(activity);
        }
    }

    /**
     * Erros de rede transitórios (falha de conexão, tempo esgotado, certos status
     * HTTP) que permitem uma nova tentativa.
     */
    public static boolean isRetryableError(PlaybackError error) {
        // Three codes count as retryable outright. Code 2004 counts only when an HTTP status
        // exception appears in its cause chain.
        int code = error.errorCode;
        if (code == 2001 || code == 2002 || code == 2000) {
            return true;
        }
        if (code == 2004) {
            // Walks the causes from the nearest outward and decides on the first
            // ResponseCodeException found. A 404 nested two levels deep returns false at once, a
            // 503 returns true, and a chain with no such exception falls through to false.
            for (Throwable t = error.getCause(); t != null; t = t.getCause()) {
                if (t instanceof ResponseCodeException) {
                    int status = ((ResponseCodeException) t).responseCode;
                    return status == 403 || status == 429 || status == 456 || status == 458
                            || status >= 500;
                }
            }
        }
        return false;
    }

    /** Devolve o estado atual (pos/dur/encerrada/erro/zap) como resultado e encerra. */
    public final void finishWithResult() {
        // Guards against a second call, for example a BACK press followed by a zap or leave hint,
        // so setResult and release happen only once.
        if (finished) {
            return;
        }
        finished = true;

        Intent data = new Intent();
        ExoPlayerImpl p = player;
        // pos and dur are added only while a player exists. An early exit from onCreate happens
        // before the player is built, so that result carries only the flags.
        if (p != null) {
            long duration = p.getDuration();
            data.putExtra("pos", p.getCurrentPosition());
            // An unknown duration is reported as 0 rather than the UNSET sentinel.
            data.putExtra("dur", duration == ExoPlayerImpl.UNSET ? 0L : duration);
        }
        data.putExtra("ended", ended);
        data.putExtra("error", error);
        data.putExtra("left", leftApp);
        data.putExtra("zap", zapDirection);
        // RESULT_OK is sent on every path, so the outcome is carried only by the extras.
        setResult(RESULT_OK, data);
        // These four handlers are cleared before release, so tasks queued on them do not run
        // against a released player.
        uiHandler.removeCallbacksAndMessages(null);
        positionHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            PlayerControlView view = playerView;
            if (view != null) {
                // The view is detached before release so it does not keep a reference to the old
                // player.
                view.setPlayer(null);
            }
            player.release();
            // Once the field is null, saveProgress, requestStop, dispatchKeyEvent and onDestroy
            // all treat the player as gone.
            player = null;
        }
        finish();
    }

    public final void saveProgress() {
        if (isLive) {
            return; // live não tem progresso para salvar
        }
        ExoPlayerImpl p = player;
        // Nothing is saved after playback has ended or after the player has been released.
        if (p == null || ended) {
            return;
        }
        long duration = p.getDuration();
        if (duration == ExoPlayerImpl.UNSET || duration <= 0) {
            return;
        }
        long pos = p.getCurrentPosition();
        MainActivity main = MainActivity.instance.get();
        // instance may yield no main screen, and a position of 0 is never sent, so opening a video
        // and leaving before it advances records nothing.
        if (main != null && pos > 0 && duration > 0) {
            // Values are sent in seconds: pos 90500 ms and duration 3600000 ms become 90.5 and
            // 3600.0. The && guard turns the call into a no-op when the page has not defined the
            // function.
            String js = "window.__hidraNativeSave&&window.__hidraNativeSave("
                    + main.mediaId + "," + pos / 1000.0 + "," + duration / 1000.0 + ")";
            // The script runs on the main screen's UI thread through DispatchTask.
            main.runOnUiThread(new DispatchTask(main, js, 5));
        }
    }

    // --- Controles de TV (D-pad) ---
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Order matters here: BACK first, then live zapping, then live left/right, and only then
        // seek and play/pause. Because of this, on live streams the side arrows never seek while
        // the bar is hidden.
        int keyCode = event.getKeyCode();
        // BACK com a barra visível e o vídeo tocando só esconde a barra; caso contrário encerra.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                PlayerControlView view = playerView;
                if (view != null && view.isControllerFullyVisible()) {
                    ExoPlayerImpl p = player;
                    if (p != null && p.isPlaying()) {
                        PlaybackOverlay overlay = playerView.overlay;
                        if (overlay != null) {
                            overlay.hide();
                        }
                        return true;
                    }
                }
                finishWithResult();
            }
            // Returning true for both DOWN and UP consumes the key, so the default back handling
            // of the activity never runs.
            return true;
        }
        // Zapping no live: com a barra oculta, cima/baixo trocam de canal; as teclas de
        // canal trocam sempre.
        if (isLive && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // D-pad down, channel up and page down give +1, and D-pad up, channel down and page up
            // give -1. Any other key gives 0 and falls through to the checks below.
            int direction = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                    || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) ? 1
                    : (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
                    || keyCode == KeyEvent.KEYCODE_PAGE_UP) ? -1 : 0;
            if (direction != 0) {
                PlayerControlView view = playerView;
                boolean channelKey = keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                        || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN;
                // While the bar is visible, D-pad up and down are left free for moving through the
                // controls, but the channel keys zap anyway.
                if (view == null || !view.isControllerFullyVisible() || channelKey) {
                    zapDirection = direction;
                    // The zap reaches the caller only through the result extras, and sending them
                    // closes this screen.
                    finishWithResult();
                    return true;
                }
            }
        }
        // No live, as setas laterais com a barra oculta apenas mostram a barra.
        if (isLive && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            PlayerControlView view = playerView;
            // The bar is revealed on DOWN only, but DOWN and UP are both consumed, so no other
            // handler sees the key while the bar is hidden.
            if (view != null && !view.isControllerFullyVisible()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    view.showController(view.getShowTimeoutMs());
                }
                return true;
            }
        }
        // After release, every remaining key goes to the default dispatch.
        if (player == null) {
            return super.dispatchKeyEvent(event);
        }
        PlayerControlView view = playerView;
        // The seek and play/pause shortcuts work only while the bar is hidden. When it is shown,
        // the keys go to the default dispatch for the on-screen controls.
        if (view != null && !view.isControllerFullyVisible()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left and right jump 10 s back or forward. Key repeats are not filtered here, so
                // holding the key keeps seeking.
                seekBy(-10000);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                seekBy(10000);
                return true;
            }
            // OK/ENTER com a barra oculta alterna play/pause e mostra a barra.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Toggling only on the first DOWN stops a held key from flipping play/pause many
                // times, while the bar is still shown on every repeat.
                if (event.getRepeatCount() == 0) {
                    ExoPlayerImpl p = player;
                    boolean playWhenReady = !p.getPlayWhenReady();
                    // The thread check comes before each direct setPlayWhenReady call, and the
                    // same pair of calls is used wherever this file starts or pauses playback.
                    p.verifyApplicationThread();
                    p.setPlayWhenReady(1, playWhenReady);
                }
                view.showController(view.getShowTimeoutMs());
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Callers must make sure player and playerView are set. dispatchKeyEvent reaches this method
     * only after its player null check and a non-null view check.
     */
    public final void seekBy(long deltaMs) {
        // The target is clamped to the range [0, duration - 1000]. With duration 60000 and position
        // 55000, +10000 lands at 59000. When duration < 1000 the seek lands at 0, and an unknown
        // duration keeps only the lower bound.
        long pos = Math.max(0, player.getCurrentPosition() + deltaMs);
        long duration = player.getDuration();
        if (duration != ExoPlayerImpl.UNSET && pos > duration - 1000) {
            pos = Math.max(0, duration - 1000); // nunca estoura o final
        }
        player.seekTo(5, pos);
        // Each seek also shows the bar for its usual timeout, so the new position is visible.
        playerView.showController(playerView.getShowTimeoutMs());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as the window exists, separately from the view-level
        // keep-screen-on set further down.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Aceita http(s) ou arquivos locais dentro da pasta "hidra" do app.
        url = getIntent().getStringExtra("url");
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            boolean okFile = false;
            if (url != null && url.startsWith("file://")) {
                String path = Uri.parse(url).getPath();
                if (path != null) {
                    File file = new File(path);
                    Context appContext = getApplicationContext();
                    // getExternalFilesDir can return null when external storage is unavailable. In
                    // that case every file URL is rejected.
                    File moviesDir = appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                    File hidraDir = (moviesDir == null) ? null : new File(moviesDir, "hidra");
                    if (hidraDir != null) {
                        hidraDir.mkdirs();
                    }
                    try {
                        // O filho do mesmo diretório é exigido: "hidra2", irmão do
                        // "hidra", não passa.
                        okFile = (hidraDir != null)
                                && file.getCanonicalPath().startsWith(hidraDir.getCanonicalPath() + File.separator);
                    } catch (Exception ignore) {
                        // negado
                    }
                }
            }
            // Canonical paths resolve "..": a path such as hidra/../other.mp4 resolves outside the
            // folder and fails, and so does an IOException thrown during resolution.
            if (!okFile) {
                finishWithResult();
                // Returning here skips all player setup, so player stays null and the result has
                // no pos or dur.
                return;
            }
        }
        title = getIntent().getStringExtra("title");
        startPositionMs = getIntent().getLongExtra("startMs", 0);
        // startMs só é respeitado no VOD; no live é descartado.
        isLive = getIntent().getBooleanExtra("live", false);
        if (isLive) {
            startPositionMs = 0;
        }

        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);

        // HTTP settings for network sources: 15 s to connect, 30 s to read, and redirects are
        // allowed to switch between http and https.
        HttpConfig httpConfig = new HttpConfig(1);
        httpConfig.userAgent = "HidraPlay/1.0.334 (Android)";
        httpConfig.allowCrossProtocolRedirects = true;
        httpConfig.connectTimeoutMs = 15000;
        httpConfig.readTimeoutMs = 30000;

        // Turns on constant-bitrate seeking (both flags) and sets the extractor flags. Each write
        // holds the lock of the settings object.
        ExtractorSettings extractorSettings = new ExtractorSettings();
        synchronized (extractorSettings) {
            extractorSettings.constantBitrateSeeking = true;
        }
        synchronized (extractorSettings) {
            extractorSettings.constantBitrateSeekingAlways = true;
        }
        synchronized (extractorSettings) {
            extractorSettings.extractorFlags = 64;
        }

        LoadControl loadControl;
        // Live uses a buffer range of 15000 to 50000 ms, and VOD uses 30000 to 120000 ms.
        if (isLive) {
            // Buffer menor no ao vivo.
            LoadControlBuilder builder = new LoadControlBuilder();
            builder.setBufferRange(15000, 50000);
            loadControl = builder.build();
        } else {
            LoadControlBuilder builder = new LoadControlBuilder();
            builder.setBufferRange(30000, 120000);
            loadControl = builder.build();
        }

        // Decoder fallback is enabled, and codec choice goes through the shared CODEC_SELECTOR.
        EffectsRenderersFactory renderersFactory = new EffectsRenderersFactory(this);
        renderersFactory.extensionRendererMode = 1;
        renderersFactory.enableDecoderFallback = true;
        renderersFactory.codecSelector = CODEC_SELECTOR;

        PlayerBuilder playerBuilder = new PlayerBuilder(this, renderersFactory);
        MediaSourceFactory sourceFactory =
                new MediaSourceFactory(new ContextSourceFactory(this, httpConfig), extractorSettings);
        // Each builder assignment is guarded by a not-yet-built check. Setting built to true at
        // the end makes any later guarded change on this builder fail.
        Checks.checkState(!playerBuilder.built);
        // Starts at 2 and is overridden further down only when masking yields 1 or the timeline is
        // empty.
        int playbackState = 2;
        playerBuilder.mediaSourceFactorySupplier = new ConstantSupplier(2, sourceFactory);
        Checks.checkState(!playerBuilder.built);
        playerBuilder.loadControlSupplier = new ConstantSupplier(1, loadControl);
        Checks.checkState(!playerBuilder.built);
        playerBuilder.built = true;

        player = new ExoPlayerImpl(playerBuilder);
        player.listeners.add(new PlayerEventListener(this));

        playerView = new PlayerControlView(this);
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);
        // The controller hides after 4 s. Previous and next are hidden because the playlist holds
        // a single item.
        playerView.setShowBuffering(2);
        playerView.setControllerShowTimeoutMs(4000);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        playerView.setBackgroundColor(Color.BLACK);
        container.addView(playerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Nome do canal/filme por cima do vídeo, acompanhando a visibilidade da barra.
        if (title != null && !title.isEmpty()) {
            titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(20.0f);
            titleView.setShadowLayer(6.0f, 0.0f, 0.0f, Color.BLACK);
            titleView.setPadding(48, 32, 48, 0);
            container.addView(titleView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP));
            playerView.setControllerVisibilityListener(new VisibilityListener(3, this));
        }

        setContentView(container);

        ClippingBuilder clippingBuilder = new ClippingBuilder();
        List streamKeys = Collections.EMPTY_LIST;
        ArrayFixedList subtitles = ArrayFixedList.EMPTY;
        LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
        RequestInfo requestInfo = RequestInfo.EMPTY;
        Uri uri = Uri.parse(url);
        String mimeType = url.toLowerCase(Locale.ROOT).contains(".m3u8") ? "application/x-mpegURL" : null;
        if (isLive) {
            // Alvo de atraso e faixa de velocidade para acompanhar o ao vivo.
            LiveConfigBuilder target = new LiveConfigBuilder();
            target.targetOffsetMs = 15000L;
            target.minPlaybackSpeed = 0.95f;
            target.maxPlaybackSpeed = 1.03f;
            // The live target is wrapped in a LiveConfig and turned back into a builder so that
            // the item below receives these values. VOD keeps the default builder.
            liveBuilder = new LiveConfig(target).toBuilder();
        }

        ExoPlayerImpl p = player;
        ItemSource itemSource = uri != null
                ? new ItemSource(uri, mimeType, null, streamKeys, subtitles, ExoPlayerImpl.UNSET)
                : null;
        MediaItem item = new MediaItem(
                "",
                new Clipping(clippingBuilder),
                itemSource,
                new LiveConfig(liveBuilder),
                ItemMetadata.EMPTY,
                requestInfo);

        // A start of 0 or less becomes UNSET, so the player picks its default start. For example,
        // 120000 starts at 2 minutes, while 0 starts at the default.
        long startMs = startPositionMs;
        if (startMs <= 0) {
            startMs = ExoPlayerImpl.UNSET;
        }

        // Define a lista de mídia (um item) e a posição inicial.
        ArrayFixedList items = FixedList.of(item);
        p.verifyApplicationThread();
        // One media source is created per item using the player's own factory. Here the list holds
        // exactly one item.
        ArrayList sources = new ArrayList<>();
        for (int idx = 0; idx < items.size; idx++) {
            sources.add(p.mediaSourceFactory.createMediaSource((MediaItem) items.get(idx)));
        }
        p.verifyApplicationThread();
        p.currentWindowIndexOf(p.playbackInfo);
        p.getCurrentPosition();
        // Raised once, before the single source-list message sent below.
        p.pendingOperationAcks++;
        ArrayList snapshots = p.sourceSnapshots;
        // The snapshot list is rebuilt from scratch: cleared, then filled with one snapshot per
        // holder at the same index.
        snapshots.clear();
        ArrayList holders = new ArrayList<>();
        for (int idx = 0; idx < sources.size(); idx++) {
            // Each holder wraps a source and takes the player's lazy-preparation setting. Its uid
            // and source are copied into the snapshot the timeline is built from.
            SourceHolder holder = new SourceHolder((SourceBase) sources.get(idx), p.useLazyPreparation);
            holders.add(holder);
            snapshots.add(idx, new SourceSnapshot(holder.uid, holder.mediaSource));
        }
        RandomShuffleOrder order = p.shuffleOrder;
        int size = holders.size();
        // A new shuffle order with the new length is seeded from the next value of the previous
        // order's generator.
        p.shuffleOrder = new RandomShuffleOrder(new Random(order.random.nextLong())).withLength(size);
        PlaylistTimeline timeline = new PlaylistTimeline(snapshots, p.shuffleOrder);
        int windowCount = timeline.windowCount;
        // A non-empty timeline with no windows is treated as an invalid seek target and throws.
        if (!timeline.isEmpty() && windowCount <= 0) {
            throw new IllegalSeekException();
        }
        // The current playback info is replaced with one built for the new timeline at window 0
        // and startMs, without waiting for the internal player.
        PlaybackInfo masked = p.maskTimelineAndPosition(p.playbackInfo, timeline,
                p.maskWindowPosition(timeline, 0, startMs));
        // A state of 1 from masking is kept, and an empty timeline forces 4. With the one-window
        // timeline built here, the state otherwise stays 2.
        if (masked.playbackState == 1) {
            playbackState = 1;
        } else if (timeline.isEmpty() || windowCount <= 0) {
            playbackState = 4;
        }
        PlaybackInfo newInfo = ExoPlayerImpl.withPlaybackState(masked, playbackState);
        // The new source list goes to the internal player's handler with window 0 and the start
        // converted to microseconds. For example, 120000 ms becomes 120000000 µs.
        p.internalPlayer.handler.obtainMessage(17, new SourceListUpdate(holders, p.shuffleOrder, 0,
                TimeUtil.msToUs(startMs))).sendToTarget();
        // The boolean passed is true only when the period uid changes and the old timeline was not
        // empty, so the first item on a fresh player reports false.
        p.updatePlaybackInfo(newInfo, 0,
                !p.playbackInfo.periodId.periodUid.equals(newInfo.periodId.periodUid)
                        && !p.playbackInfo.timeline.isEmpty(),
                4, p.getPositionUs(newInfo), -1, false);

        p.verifyApplicationThread();
        // playWhenReady is set before prepare, so playback starts as soon as preparation allows.
        p.setPlayWhenReady(1, true);
        player.prepare();
        playerView.requestFocus(); // TV: recebe os D-pad sem precisar tocar na tela
        // The first progress tick is scheduled 10 s after setup.
        progressHandler.postDelayed(progressTicker, 10000);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tela cheia imersiva sempre que a janela recebe foco.
        if (hasFocus) {
            // API 30 and later hide the system bars through the insets controller. Older versions
            // set the immersive-sticky flags on the decor view instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.systemBars());
                    InsetsHelper.applyBarsBehavior(insetsController);
                }
            } else {
                int flags = android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A user-initiated leave, such as pressing Home, marks leftApp before closing, so the
        // caller can tell it apart from BACK.
        leftApp = true;
        finishWithResult();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Progress is saved before the player is paused. The player is paused here, not released.
        saveProgress();
        ExoPlayerImpl p = player;
        if (p != null) {
            p.verifyApplicationThread();
            p.setPlayWhenReady(1, false);
        }
    }

    @Override
    public final void onDestroy() {
        // This covers destruction that did not go through finishWithResult. progressHandler is
        // cleared here as well.
        uiHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        positionHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            // Skipped when finishWithResult has already released the player and set it to null.
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
