// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class w_2 implements f1.i0_2, r0.q {
    public c0_2 g;
}
