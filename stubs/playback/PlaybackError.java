// Stand-in (compile-only) for merged ExoPlayer code.
package playback;

public final class PlaybackError {
    public PlaybackError(int a, Throwable b, int c) {}
}
