// Stand-in for ExoPlayer: plays through android.media.MediaPlayer, driven on the main looper.
// States: 1 idle, 2 buffering (opening/preparing), 3 ready, 4 ended.
package exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.pelmetix.hidraplay.EffectsRenderersFactory;

import codec.DecoderQueryException;
import decoder.DecoderException;
import decoder.SimpleDecoder;
import player.VideoSize;
import player.Listener;
import player.PositionInfo;
import player.Tracks;
import media.Format;
import media.PlaybackError;
import source.MediaSourceFactory;
import source.RandomShuffleOrder;
import source.SourceBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerImpl implements Handler.Callback, Runnable, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    public static final long UNSET = -9223372036854775807L;

    public final Context context;
    public final MediaSourceFactory mediaSourceFactory;
    public final EffectsRenderersFactory renderersFactory;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    public final ArrayList sourceSnapshots = new ArrayList();
    public final InternalPlayer internalPlayer = new InternalPlayer();
    public RandomShuffleOrder shuffleOrder = new RandomShuffleOrder(new Random());
    public PlaybackInfo playbackInfo = new PlaybackInfo();
    public int pendingOperationAcks;
    public boolean useLazyPreparation;

    public int state = 1;
    public boolean playWhenReady, loading, released;
    public long startMs = UNSET, durationMs = UNSET;
    public SourceBase source;
    public MediaPlayer mediaPlayer;
    public SurfaceHolder display;
    public Tracks tracks = new Tracks(false, false);

    public ExoPlayerImpl(PlayerBuilder b) {
        context = b.context;
        mediaSourceFactory = (MediaSourceFactory) b.mediaSourceFactorySupplier.value;
        renderersFactory = b.renderersFactory;
        internalPlayer.handler = new Handler(Looper.getMainLooper(), this);
    }

    // Masking helpers the activity calls; PlaybackInfo is only a holder here.
    public void verifyApplicationThread() {}

    public int currentWindowIndexOf(PlaybackInfo info) { return 0; }

    public Object maskWindowPosition(PlaylistTimeline timeline, int windowIndex, long positionMs) { return null; }

    public PlaybackInfo maskTimelineAndPosition(PlaybackInfo info, PlaylistTimeline timeline, Object position) {
        PlaybackInfo masked = new PlaybackInfo();
        masked.timeline = timeline;
        masked.playbackState = info.playbackState;
        return masked;
    }

    public static PlaybackInfo withPlaybackState(PlaybackInfo info, int playbackState) {
        info.playbackState = playbackState;
        return info;
    }

    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingMediaItemIndex,
            boolean repeatCurrentMediaItem) {
        playbackInfo = info;
    }

    public long getPositionUs(PlaybackInfo info) { return 0; }

    public boolean getPlayWhenReady() { return playWhenReady; }

    public boolean isPlaying() { return state == 3 && playWhenReady; }

    /**
     * Always 0 here, unlike ExoPlayer, which reports the index of the media item being played.
     */
    public int getCurrentMediaItemIndex() { return 0; }

    public Tracks getCurrentTracks() { return tracks; }

    public long getDuration() { return durationMs; }

    public long getCurrentPosition() {
        return mediaPlayer != null && state >= 3 ? mediaPlayer.getCurrentPosition() : Math.max(0, startMs);
    }

    public void setPlayWhenReady(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        sync();
    }

    /** From idle only: opens the source after the pending source list (message 17). */
    public void prepare() {
        if (state == 1 && !released) {
            setState(2);
            internalPlayer.handler.sendEmptyMessage(0);
        }
    }

    /**
     * seekCommand is ignored and item 0 is always targeted, unlike ExoPlayer, which seeks within
     * the current item.
     */
    public void seekTo(int seekCommand, long positionMs) { seekToItem(0, positionMs, false); }

    /** Unset position = default (0, or the live edge). When ended, the next prepare() reloads. */
    public void seekToItem(int index, long positionMs, boolean repeat) {
        // index and repeat are ignored, and from ended the player drops to idle without
        // onPlaybackStateChanged, unlike ExoPlayer, which seeks in the given item and moves to
        // buffering.
        PositionInfo old = new PositionInfo(getCurrentPosition());
        startMs = positionMs;
        if (state == 4) {
            releaseMediaPlayer();
            state = 1;
        } else if (mediaPlayer != null && state == 3) {
            mediaPlayer.seekTo((int) Math.max(0, positionMs));
        }
        for (Listener l : listeners) l.onPositionDiscontinuity(1, old, new PositionInfo(Math.max(0, positionMs)));
    }

    public void release() {
        released = true;
        listeners.clear();
        releaseMediaPlayer();
        state = 1;
    }

    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        if (mediaPlayer != null) mediaPlayer.setDisplay(display);
    }

    @Override
    public boolean handleMessage(Message m) {
        if (released) return true;
        switch (m.what) {
            case 17: {
                SourceListUpdate update = (SourceListUpdate) m.obj;
                source = ((SourceHolder) update.holders.get(0)).mediaSource;
                startMs = update.positionUs == UNSET ? UNSET : update.positionUs / 1000;
                break;
            }
            case 0: {
                Thread t = new Thread(this, "SourceOpen");
                t.setDaemon(true);
                t.start();
                break;
            }
            case 1:
                play();
                break;
            case 3:
                setTracks(new Tracks(true, false));
                break;
            default:
                fail((PlaybackError) m.obj);
        }
        return true;
    }

    /**
     * Source check and the video track's decoder, off the main thread; the result goes back to the
     * main looper. A started SoftDecoder is released again: its frame loop (a renderer) is not
     * rebuilt, so the host plays the URI.
     */
    @Override
    public void run() {
        try {
            source.open();
            Format video = source.videoFormat(context);
            Object decoder = video == null ? null : renderersFactory.createVideoDecoder(video);
            if (decoder instanceof SimpleDecoder) ((SimpleDecoder) decoder).release();
            if (video != null && decoder == null) internalPlayer.handler.sendEmptyMessage(3);
            internalPlayer.handler.sendEmptyMessage(1);
        } catch (PlaybackError e) {
            internalPlayer.handler.obtainMessage(2, e).sendToTarget();
        } catch (DecoderException e) {
            internalPlayer.handler.obtainMessage(2, new PlaybackError(4001, e)).sendToTarget();
        } catch (DecoderQueryException e) {
            internalPlayer.handler.obtainMessage(2, new PlaybackError(4002, e)).sendToTarget();
        }
    }

    private void play() {
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnInfoListener(this);
        mp.setOnVideoSizeChangedListener(this);
        if (display != null) mp.setDisplay(display);
        try {
            mp.setDataSource(context, source.uri, source.headers());
            mp.prepareAsync();
        } catch (IOException e) {
            fail(new PlaybackError(2000, e));
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int s) {
        boolean changed = s != state;
        state = s;
        sync();
        if (changed) for (Listener l : listeners) l.onPlaybackStateChanged(s);
    }

    /** Applies playWhenReady to a ready MediaPlayer; isLoading is reported as "playing". */
    private void sync() {
        if (mediaPlayer != null && state == 3) {
            if (playWhenReady) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        boolean b = isPlaying();
        if (b != loading) {
            loading = b;
            for (Listener l : listeners) l.onIsLoadingChanged(b);
        }
    }

    private void fail(PlaybackError e) {
        // VOD keeps the failing position; live restarts at its default position.
        if (durationMs != UNSET) startMs = getCurrentPosition();
        releaseMediaPlayer();
        setState(1);
        for (Listener l : listeners) l.onPlayerError(e);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        long d = mp.getDuration();
        durationMs = d > 0 ? d : UNSET;
        if (startMs > 0) mp.seekTo((int) startMs);
        setState(3);
    }

    @Override
    public void onCompletion(MediaPlayer mp) { setState(4); }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new PlaybackError(extra == MediaPlayer.MEDIA_ERROR_IO ? 2000
                : extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? 2002 : 1000, null));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            for (Listener l : listeners) l.onRenderedFirstFrame();
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING) {
            setTracks(new Tracks(true, false));
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Only width is filled and height keeps its default, unlike ExoPlayer, which reports the
        // full video size.
        VideoSize size = new VideoSize();
        size.width = width;
        for (Listener l : listeners) l.onVideoSizeChanged(size);
        if (width > 0) setTracks(new Tracks(true, true));
    }

    private void setTracks(Tracks t) {
        tracks = t;
        for (Listener l : listeners) l.onTracksChanged(t);
    }
}
