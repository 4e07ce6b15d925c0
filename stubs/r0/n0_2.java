// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public final class n0_2 {
    public long a0;
    public N n;

    public interface N {
        void j();
    }
}
