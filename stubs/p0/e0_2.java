// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public class e0_2 {
    public e0_2 a;
    public boolean X;

    public void a() {}
}
