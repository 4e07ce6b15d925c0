// Stand-in (compile-only) for merged ExoPlayer code.
package o2;

public final class v_2 {
    public int c, e;
    public boolean d;
    public Object f;
}
