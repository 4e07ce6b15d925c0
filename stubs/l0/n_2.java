// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

public final class n_2 {
    public void d() {}

    public void e() {}

    public void f(int k, Object e) {}

    public void a(Object e) {}
}
