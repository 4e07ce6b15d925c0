// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class b_2 {}
