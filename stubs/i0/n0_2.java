// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public interface n0_2 {}
