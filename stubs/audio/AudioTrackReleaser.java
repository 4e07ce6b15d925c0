// Stand-in (compile-only) for the static state of ExoPlayer's d0_2 that releases audio
// tracks off the playback thread (merged ExoPlayer code).
package audio;

import r0.d0_2;

import java.util.concurrent.ExecutorService;

public final class AudioTrackReleaser {
    public static Object releaseExecutorLock;
    public static ExecutorService releaseExecutor;
    public static int pendingReleaseCount;
}
