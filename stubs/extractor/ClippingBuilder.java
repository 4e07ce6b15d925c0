// Stand-in (compile-only) for merged ExoPlayer code.
package extractor;

public final class ClippingBuilder {}
