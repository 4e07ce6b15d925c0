// Stand-in (compile-only) for merged ExoPlayer code.
package sink;

public final class PlayerSink {
    public PlayerSink(common.PlayerHolder holder) {}
}
