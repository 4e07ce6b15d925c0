// Stand-in (compile-only) for merged ExoPlayer code.
package media;

public final class IllegalSeekException extends IllegalStateException {}
