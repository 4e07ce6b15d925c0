// Stand-in (compile-only) for merged ExoPlayer code.
package a4;

public final class e_2 {
    public Object i;

    public static void j(Object a, p0.b_2 b) {}

    public Object h;
}
