// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public class o0_2 extends Exception {
}
