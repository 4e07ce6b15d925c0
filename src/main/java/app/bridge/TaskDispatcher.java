/*
 * Runs one of many small jobs as a Runnable, chosen by tag, on whichever thread or executor it is
 * posted to. Each branch casts target to the type it expects. Several branches lock the target
 * before touching shared fields: the bandwidth meter, the wake lock holder, and the prefetch
 * stream's lock, which the reader side waits on. The two extra constructors fix tags 18 and 19 so
 * callers pass only the object.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.pelmetix.hidraplay.NativePlayerActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;

import playerinternal.PlayerMessage;

/**
 * Executa uma de várias tarefas conforme a tag.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Values 0 to 27 have their own branch; any other value, negative ones included, falls to the
     * default branch.
     */
    public final int tag;
    public final Object target;

    public TaskDispatcher(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Tag 13. Acts only when no type was recorded yet or the meter resets on a network change, and returns early if the
     * type is unchanged and a country code is already known.
     */
    private final void onNetworkTypeChanged() {
        network.ListenerHolder holder = (network.ListenerHolder) this.target;
        d1.f_2 listener = (d1.f_2) holder.listenerReference.get();
        if (listener != null) {
            int networkType = holder.observer.getNetworkType();
            bandwidth.DefaultBandwidthMeter meter = listener.a;
            synchronized (meter) {
                int previousType = meter.networkType;
                if (previousType == 0 || meter.resetOnNetworkTypeChange) {
                    // Example: recorded type 2, new type 2 and a known country code, so nothing
                    // changes and no sample is sent.
                    if (previousType == networkType && meter.lastNetworkCountryIso != null) {
                        return;
                    }
                    meter.networkType = networkType;
                    // Types 0, 1 and 8 only record the new type and skip the estimate and counter
                    // reset below.
                    if (networkType != 1 && networkType != 0 && networkType != 8) {
                        // The country code is computed once and kept: the telephony network
                        // country if present, otherwise the default locale's country, upper-cased
                        // either way.
                        if (meter.lastNetworkCountryIso == null) {
                            Context context = meter.context;
                            String countryCode;
                            TelephonyManager telephony;
                            String networkCountryIso;
                            if (context != null
                                    && (telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null
                                    && !TextUtils.isEmpty(networkCountryIso = telephony.getNetworkCountryIso())) {
                                countryCode = util.Ascii.toUpperCase(networkCountryIso);
                            } else {
                                countryCode = util.Ascii.toUpperCase(Locale.getDefault().getCountry());
                            }
                            meter.lastNetworkCountryIso = countryCode;
                        }
                        // The estimate is replaced before the sample is sent, so the notification
                        // carries the initial value for the new network type.
                        meter.bitrateEstimate = meter.getInitialBitrateEstimateForNetworkType(networkType);
                        // The only effect of getClass() is a NullPointerException when clock is
                        // null; the time itself comes from SystemClock.
                        meter.clock.getClass();
                        long now = SystemClock.elapsedRealtime();
                        // Flushes the interval since the sample start only while streams are open, then resets
                        // the byte counters and the sample window so the new network starts from zero.
                        meter.maybeNotifyBandwidthSample(meter.streamCount > 0 ? (int) (now - meter.sampleStartTimeMs) : 0, meter.sampleBytesTransferred, meter.bitrateEstimate);
                        meter.sampleStartTimeMs = now;
                        meter.sampleBytesTransferred = 0L;
                        meter.totalBytesTransferred = 0L;
                        meter.totalElapsedTimeMs = 0L;
                        // Emptying the percentile window keeps samples from the old network out of
                        // later estimates; -1 and the zeroed counters mark it as fresh.
                        bandwidth.SlidingPercentile slidingPercentile = meter.slidingPercentile;
                        slidingPercentile.samples.clear();
                        slidingPercentile.currentSortOrder = -1;
                        slidingPercentile.nextSampleIndex = 0;
                        slidingPercentile.totalWeight = 0;
                    }
                }
            }
        }
    }

    private final void releaseWakeLock() {
        renderer.EventDispatcher holder = (renderer.EventDispatcher) this.target;
        // Holding the holder's monitor keeps this read and release from interleaving with other
        // code synchronized on the same holder; a null lock is skipped.
        synchronized (holder) {
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) holder.i;
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    private final void deliverMessage() {
        PlayerMessage message = (PlayerMessage) this.target;
        try {
            // The empty block only waits for any thread that holds the message's monitor to leave
            // it before handling starts.
            synchronized (message) {}
            try {
                message.target.handleMessage(message.type, message.payload);
            } finally {
                // Marked processed in finally, so it is marked even when the handler throws;
                // ExoPlaybackException is then logged and rethrown unchecked.
                message.markAsProcessed(true);
            }
        } catch (playerinternal.ExoPlaybackException e) {
            util.Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void run() {
        switch (tag) {
            case 0: {
                UpdateEmitter emitter = (UpdateEmitter) target;
                Context context = emitter.activity;
                try {
                    // Opens the unknown app sources settings screen for this package; if it cannot
                    // start, the page gets state "error" with pct 0.
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + context.getPackageName())));
                } catch (Exception e) {
                    emitter.emitUpdate("error", 0);
                }
                return;
            }
            case 1: {
                CastRelay relay = (CastRelay) target;
                ServerSocket serverSocket = relay.serverSocket;
                // Accept loop: each connection goes to the relay's executor as DispatchTask tag 3.
                // If the executor is null, the socket is closed and the loop ends at the break. An
                // IOException from accept or close also ends it, so closing the server socket
                // stops the loop.
                while (serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        Executor executor = relay.executor;
                        if (executor != null) {
                            executor.execute(new DispatchTask(relay, socket, 3));
                            continue;
                        }
                        socket.close();
                    } catch (IOException e) {
                    }
                    break;
                }
                return;
            }
            case 2:
                ((NativePlayerActivity) target).finishWithResult();
                return;
            case 3: {
                NativePlayerActivity activity = ((PlayerEventListener) target).activity;
                exoplayer.ExoPlayerImpl player = activity.player;
                // onPlaybackActive is called only when all four hold: a player exists, the
                // activity is not stopping, playback is running, and the current tracks include
                // video.
                if (player != null && !activity.stopping && player.isPlaying() && player.getCurrentTracks().hasVideo()) {
                    NativePlayerActivity.onPlaybackActive(activity);
                }
                return;
            }
            case 4: {
                PrefetchInputStream buffer = (PrefetchInputStream) target;
                // Each read fills this 64 KiB scratch array; only the bytes actually read are
                // copied into a new chunk, so scratch can be reused.
                byte[] scratch = new byte[65536];
                try {
                    while (!buffer.closed) {
                        // Espera enquanto o buffer deste filme ou o total global estão cheios.
                        synchronized (buffer.lock) {
                            // The global limit only pauses streams holding at least 4 MiB.
                            // Example: limit 32 MiB, global total 40 MiB, this stream at 2 MiB, so
                            // reading goes on. The 200 ms wait rechecks closed even with no
                            // notify.
                            while (!buffer.closed && (buffer.bufferedBytes >= buffer.bufferLimit
                                    || PrefetchInputStream.totalBuffered.get() >= buffer.bufferLimit
                                    && buffer.bufferedBytes >= 4194304L)) {
                                buffer.lock.wait(200L);
                            }
                        }
                        if (buffer.closed) {
                            return;
                        }
                        // The blocking read runs outside the lock, so readers can take chunks and
                        // close can proceed meanwhile.
                        int read = buffer.source.read(scratch, 0, 65536);
                        synchronized (buffer.lock) {
                            // Closed is checked again after the read, and data read after a close
                            // is dropped without being counted.
                            if (buffer.closed) {
                                return;
                            }
                            // End of stream sets endOfStream and wakes waiters; a 0-byte read adds
                            // nothing.
                            if (read < 0) {
                                buffer.endOfStream = true;
                                buffer.lock.notifyAll();
                                return;
                            }
                            if (read > 0) {
                                byte[] chunk = new byte[read];
                                System.arraycopy(scratch, 0, chunk, 0, read);
                                buffer.chunks.addLast(chunk);
                                buffer.bufferedBytes = buffer.bufferedBytes + read;
                                PrefetchInputStream.totalBuffered.addAndGet(read);
                                long buffered = buffer.bufferedBytes;
                                // peakBufferedBytes only grows; it keeps the largest amount this
                                // stream has held.
                                if (buffered > buffer.peakBufferedBytes) {
                                    buffer.peakBufferedBytes = buffered;
                                }
                                buffer.lock.notifyAll();
                            }
                        }
                    }
                    return;
                } catch (IOException e) {
                    synchronized (buffer.lock) {
                        // Failures are stored in failure and waiters woken; runtime failures are
                        // wrapped as IOException.
                        buffer.failure = e;
                        buffer.lock.notifyAll();
                    }
                } catch (RuntimeException e) {
                    synchronized (buffer.lock) {
                        buffer.failure = new IOException(e);
                        buffer.lock.notifyAll();
                    }
                } catch (InterruptedException e) {
                    // Interruption restores the flag and exits without setting failure or endOfStream.
                    Thread.currentThread().interrupt();
                } catch (OutOfMemoryError e) {
                    synchronized (buffer.lock) {
                        // On OutOfMemoryError all chunks are dropped and their bytes taken off the
                        // global total, so other streams no longer wait for memory this one has
                        // freed.
                        buffer.chunks.clear();
                        PrefetchInputStream.totalBuffered.addAndGet(-buffer.bufferedBytes);
                        buffer.bufferedBytes = 0L;
                        buffer.failure = new IOException("sem mem\u00f3ria para guardar o filme");
                        buffer.lock.notifyAll();
                    }
                }
                return;
            }
            case 5: {
                DnsResolver resolver = (DnsResolver) target;
                try {
                    // The addresses are discarded; the only lasting effect is what resolve stores
                    // in the resolver's cache. UnknownHostException is swallowed as an
                    // IOException.
                    resolver.resolve("app.provider.example");
                } catch (IOException e) {
                }
                return;
            }
            case 6: {
                ArrayList resources = (ArrayList) target;
                int size = resources.size();
                int index = 0;
                // The size is read once and every failure is swallowed, so one stream that fails
                // to close does not stop the rest from closing.
                while (index < size) {
                    ConnectionInputStream resource = (ConnectionInputStream) resources.get(index);
                    index++;
                    try {
                        resource.close();
                    } catch (Throwable e) {
                    }
                }
                return;
            }
            case 7:
                ((f1.e_2) target).h.d();
                return;
            case 8:
                ((f1.w_2) target).m--;
                return;
            case 9: {
                f1.d0_2 sampler = (f1.d0_2) target;
                sampler.a.postVsyncCallback(sampler);
                return;
            }
            case 10: {
                video.SphericalGLSurfaceView view = (video.SphericalGLSurfaceView) target;
                Surface surface = view.surface;
                // Each listener's player drops its video output before the surface is released, so
                // no player still uses a released surface; listeners are told only when a surface
                // exists.
                if (surface != null) {
                    for (playerinternal.ComponentListener listener : view.videoSurfaceListeners) {
                        listener.player.setVideoOutputInternal(null);
                    }
                }
                SurfaceTexture texture = view.surfaceTexture;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are cleared afterwards, so a second run finds nothing to release.
                view.surfaceTexture = null;
                view.surface = null;
                return;
            }
            case 11: {
                c1.q registration = (c1.q) target;
                ((Context) registration.h).unregisterReceiver((audio.AudioBecomingNoisyReceiver) registration.i);
                return;
            }
            case 12: {
                audio.AudioBecomingNoisyReceiver receiver = (audio.AudioBecomingNoisyReceiver) target;
                // Acts only while the manager still reports the receiver registered, so a run
                // queued after unregistering does nothing.
                if (receiver.manager.receiverRegistered) {
                    receiver.listener.player.Y(3, false);
                }
                return;
            }
            case 13:
                onNetworkTypeChanged();
                return;
            case 14:
                releaseWakeLock();
                return;
            case 15: {
                androidx.fragment.app.f_2 workInitializer = (androidx.fragment.app.f_2) target;
                transport.SynchronizationGuard guard = (transport.SynchronizationGuard) workInitializer.k;
                guard.runCriticalSection(new c1.e_2(9, workInitializer));
                return;
            }
            case 16:
                ((fonts.FontCallback) target).getClass();
                return;
            case 17: {
                p0.c0_2 player = (p0.c0_2) target;
                f.m_2 listeners = player.D;
                Context context = player.applicationContext;
                int generatedId = audio.AudioManagerCompat.getAudioManager(context).generateAudioSessionId();
                // The audio manager returns -1 when it cannot generate an id, which is stored as
                // 0; the same value is then posted in the event.
                Integer sessionId = (Integer) (listeners.f_3 = generatedId == -1 ? 0 : generatedId);
                l0.b_2 event = new l0.b_2(listeners, sessionId, 0);
                util.HandlerWrapper handler = (util.HandlerWrapper) listeners.c;
                // Posts only while the handler's looper thread is alive, so no event goes to a
                // thread that has ended.
                if (handler.handler.getLooper().getThread().isAlive()) {
                    handler.post(event);
                }
                return;
            }
            case 18: {
                analytics.DefaultAnalyticsCollector collector = ((playerinternal.ExoPlayerImplInternal) target).analyticsCollector;
                collector.sendEvent(collector.generateCurrentPlayerMediaPeriodEventTime(), 1034, new p0.v_2(14));
                return;
            }
            case 19:
                deliverMessage();
                return;
            case 20: {
                // The event is sent first and the listener set released last, so the current
                // listeners are still registered when it is sent.
                analytics.DefaultAnalyticsCollector collector = (analytics.DefaultAnalyticsCollector) target;
                collector.sendEvent(collector.generateCurrentPlayerMediaPeriodEventTime(), 1028, new p0.v_2(23));
                collector.listeners.release();
                return;
            }
            case 21:
                ((util.ListenerSet) target).sendEvent(-1, new q0.b_2(21));
                return;
            case 22: {
                audio.DefaultAudioSink sink = (audio.DefaultAudioSink) target;
                // Once 300 ms of skipped silence has built up, the listener is told and the count restarts.
                if (sink.accumulatedSkippedSilenceDurationUs >= 300000L) {
                    sink.listener.onSilenceSkipped();
                    sink.accumulatedSkippedSilenceDurationUs = 0L;
                }
                return;
            }
            case 23:
                ((r2.f_2) target).d(false);
                return;
            case 24:
                ((r2.v_2) target).s();
                return;
            case 25:
                ((r2.g0_2) target).invalidate();
                return;
            case 26:
                ((s2.f_2) target).k();
                return;
            case 27:
                ((s2.j_2) target).n = -1;
                return;
            // Any tag without its own case lands here, including negative values and values above
            // 27.
            default:
                ((s2.b0_2) target).a();
                return;
        }
    }

    /**
     * The int argument is not used; this constructor always builds tag 18 with the owner as
     * target.
     */
    public TaskDispatcher(playerinternal.ExoPlayerImplInternal owner, int ignored) {
        this.tag = 18;
        this.target = owner;
    }

    /**
     * The owner argument is not used; the message becomes the target, so run delivers it through
     * deliverMessage.
     */
    public TaskDispatcher(playerinternal.ExoPlayerImplInternal owner, PlayerMessage target) {
        this.tag = 19;
        this.target = target;
    }
}
