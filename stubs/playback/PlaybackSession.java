// Stand-in (compile-only) for merged ExoPlayer code.
package playback;

public final class PlaybackSession {}
