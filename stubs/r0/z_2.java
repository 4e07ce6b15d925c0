// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public final class z_2 {}
