// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class u_2 {
    public u_2(player.VideoSize v) {}
}
