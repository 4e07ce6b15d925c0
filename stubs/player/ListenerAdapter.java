// Stand-in (compile-only) for merged ExoPlayer code.
package player;

public final class ListenerAdapter {
    public ListenerAdapter(PlayerListener a) {}
}
