// Stand-in (compile-only) for merged ExoPlayer code.
package q0;

public final class a_2 {}
