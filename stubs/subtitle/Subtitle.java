// Stand-in (compile-only) for merged ExoPlayer code.
package subtitle;

public final class Subtitle {}
