// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class k_2 extends Exception {}
