// Stand-in (compile-only) for ExoPlayer's DecoderCounters (merged ExoPlayer code).
package renderer;

public final class DecoderCounters {}
