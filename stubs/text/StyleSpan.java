// Stand-in (compile-only) for merged ExoPlayer code.
package text;

public final class StyleSpan {}
