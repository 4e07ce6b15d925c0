// Stand-in (compile-only) for ExoPlayer's ExoPlaybackException (merged ExoPlayer code).
package playerinternal;

public final class ExoPlaybackException extends Exception {}
