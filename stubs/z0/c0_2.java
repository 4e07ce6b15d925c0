// Stand-in (compile-only) for merged ExoPlayer code.
package z0;

public final class c0_2 {
    public Object a;

    public boolean b() { return false; }
}
