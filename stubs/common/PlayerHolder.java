// Stand-in (compile-only) for merged ExoPlayer code.
package common;

public final class PlayerHolder {}
