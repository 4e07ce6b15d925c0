// Stand-in (compile-only) for merged ExoPlayer code.
package f1;

public interface i0_2 {}
