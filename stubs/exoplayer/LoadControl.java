// Stand-in (compile-only) for merged ExoPlayer code.
package exoplayer;

public final class LoadControl {}
