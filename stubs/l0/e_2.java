// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

public final class e_2 {
    public void c() {}
}
