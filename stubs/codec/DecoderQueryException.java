// Stand-in (compile-only) for merged ExoPlayer code.
package codec;

public final class DecoderQueryException extends Exception {}
