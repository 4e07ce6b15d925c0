// Stand-in (compile-only) for merged ExoPlayer code.
package f1;

public final class e_2 {
    public H h;

    public interface H {
        void a(player.VideoSize v);

        void d();
    }
}
