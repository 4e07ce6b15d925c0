/*
 * Runnable holding up to three untyped arguments whose meaning depends on kind. The kinds cover
 * text-to-speech for a NativeBridge, launching NativePlayerActivity from MainActivity, scheduling
 * a transport event, updating an analytics period queue, releasing an AudioTrack, and adding a
 * SurfaceView's root surface to a sync group. Each case casts target, firstArg and secondArg to
 * the types it needs, so callers must pass them in the order that case expects. Kind 2 also reads
 * callback, which only the DefaultScheduler constructor sets.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

import com.pelmetix.hidraplay.MainActivity;
import com.pelmetix.hidraplay.NativePlayerActivity;

import java.util.logging.Logger;

import analytics.DefaultAnalyticsCollector;
import analytics.MediaPeriodQueueTracker;

import immutable.ImmutableList;
import immutable.ImmutableListBuilder;
import immutable.RegularImmutableList;

import periods.MediaPeriodId;
import periods.MediaPeriodQueue;

import transport.DefaultScheduler;
import transport.EventInternal;
import transport.SynchronizationGuard;
import transport.TransportBackend;
import transport.TransportContext;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    /** Kind 2 only: told the outcome of scheduling, null on success. */
    public final app.media.MediaDispatcher callback;

    public TaskRunnable(Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.callback = null;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeBridge bridge = (NativeBridge) target;
                String text = (String) firstArg;
                String language = (String) secondArg;
                // No engine yet: the text is parked in pendingText and pendingLanguage while a
                // TextToSpeech is created with a TtsInitListener for this bridge.
                if (bridge.tts == null) {
                    bridge.pendingText = text;
                    bridge.pendingLanguage = language;
                    Context context = bridge.activity.getApplicationContext();
                    bridge.tts = new TextToSpeech(context, new TtsInitListener(bridge));
                } else if (bridge.ttsReady) {
                    bridge.speakWithLanguage(text, language);
                } else {
                    bridge.pendingText = text;
                    bridge.pendingLanguage = language;
                }
                break;
            case 1:
                MainActivity activity = (MainActivity) target;
                String videoPath = (String) firstArg;
                String title = (String) secondArg;
                // playerOpen blocks a second launch while the player is open. It is set just
                // before startActivityForResult, and request code 7 identifies the result.
                if (activity.playerOpen) {
                    return;
                }
                activity.mediaId = "null";
                activity.nativeSaveMode = false;
                Intent intent = new Intent(activity, NativePlayerActivity.class)
                        .putExtra("url", videoPath)
                        .putExtra("title", title)
                        .putExtra("live", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                activity.playerOpen = true;
                activity.startActivityForResult(intent, 7);
                break;
            case 2:
                // Built by the DefaultScheduler constructor below, so callback is set. backendName
                // selects the backend from backendRegistry.
                DefaultScheduler scheduler = (DefaultScheduler) target;
                TransportContext transportContext = (TransportContext) firstArg;
                String backendName = transportContext.backendName;
                EventInternal event = (EventInternal) secondArg;
                Logger logger = DefaultScheduler.LOGGER;
                // Every failure, including a missing backend, ends in a logged warning and reaches
                // the callback; success reaches it as null. Nothing is thrown out of run.
                try {
                    TransportBackend backend = scheduler.backendRegistry.get(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onSchedule(new IllegalArgumentException(message));
                    } else {
                        // The decorated event, not the original, goes into the critical section
                        // run through the scheduler's guard. The callback hears of success only
                        // after that section returns.
                        EventInternal decorated = backend.decorate(event);
                        SynchronizationGuard guard = scheduler.guard;
                        guard.runCriticalSection(new c1.h_2(scheduler, transportContext, decorated, 1));
                        callback.onSchedule(null);
                    }
                } catch (Exception failure) {
                    logger.warning("Error scheduling event " + failure.getMessage());
                    callback.onSchedule(failure);
                }
                break;
            case 3:
                MediaPeriodQueue queue = (MediaPeriodQueue) target;
                ImmutableListBuilder builder = (ImmutableListBuilder) firstArg;
                MediaPeriodId readingPeriodId = (MediaPeriodId) secondArg;
                DefaultAnalyticsCollector collector = queue.analyticsCollector;
                // The queue is built once and copied into the tracker. Its first entry becomes the
                // playing period, and readingPeriodId becomes the reading one.
                RegularImmutableList queueIds = builder.build();
                MediaPeriodQueueTracker tracker = collector.mediaPeriodQueueTracker;
                i0.n0_2 player = collector.player;
                tracker.mediaPeriodQueue = ImmutableList.copyOf(queueIds);
                if (!queueIds.isEmpty()) {
                    tracker.playingMediaPeriod = (MediaPeriodId) queueIds.get(0);
                    // getClass() throws NullPointerException for a null readingPeriodId, but only
                    // when the queue is non-empty.
                    readingPeriodId.getClass();
                    tracker.readingMediaPeriod = readingPeriodId;
                }
                // currentPlayerMediaPeriod is computed only once; later queues leave it unchanged.
                if (tracker.currentPlayerMediaPeriod == null) {
                    tracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(player, tracker.mediaPeriodQueue,
                            tracker.playingMediaPeriod, tracker.period);
                }
                // Timelines are refreshed on every queue update, whether or not the queue is
                // empty.
                tracker.updateMediaPeriodTimelines(((p0.c0_2) player).getCurrentTimeline());
                break;
            case 4:
                AudioTrack track = (AudioTrack) target;
                Handler handler = (Handler) firstArg;
                util.ListenerSet listener = (util.ListenerSet) secondArg;
                try {
                    // flush and release sit in try so the finally block runs even if they throw.
                    // The listener notification and the count decrement happen either way.
                    track.flush();
                    track.release();
                } finally {
                    // Posts only while the handler's looper thread is alive, so no work is queued
                    // on a thread that has ended.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new TaskDispatcher(21, listener));
                    }
                    // pendingReleaseCount is shared by all pending releases, so it changes only
                    // under releaseExecutorLock.
                    synchronized (audio.AudioTrackReleaser.releaseExecutorLock) {
                        // Whichever caller drops the count to zero shuts down the release executor and clears
                        // it.
                        if (--audio.AudioTrackReleaser.pendingReleaseCount == 0) {
                            audio.AudioTrackReleaser.releaseExecutor.shutdown();
                            audio.AudioTrackReleaser.releaseExecutor = null;
                        }
                    }
                }
                break;
            default:
                video.SurfaceSyncGroupCompatV34 syncGroupCompat = (video.SurfaceSyncGroupCompatV34) target;
                SurfaceView surfaceView = (SurfaceView) firstArg;
                TaskDispatcher invalidate = (TaskDispatcher) secondArg;
                // throw null raises NullPointerException for a missing syncGroupCompat.
                if (syncGroupCompat == null) {
                    throw null;
                }
                // getRootSurfaceControl returns null when the view is not attached to a window.
                AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                // With no root surface control, no sync group is made and invalidate never runs.
                if (rootSurfaceControl != null) {
                    SurfaceSyncGroup group = p0.z_2.g();
                    syncGroupCompat.surfaceSyncGroup = group;
                    // checkState fails if the root surface could not be added to the new group.
                    // invalidate runs only after that add succeeded.
                    util.Assertions.checkState(group.add(rootSurfaceControl, new l3.a_2(1)));
                    invalidate.run();
                    q0.h_2.h(rootSurfaceControl, android.support.v4.media.session.p_2.d());
                }
        }
    }

    public TaskRunnable(DefaultScheduler scheduler, TransportContext transportContext, app.media.MediaDispatcher callback, EventInternal event) {
        this.kind = 2;
        this.target = scheduler;
        this.firstArg = transportContext;
        this.secondArg = event;
        this.callback = callback;
    }
}
