// Stand-in (compile-only) for merged ExoPlayer code.
package common;

public interface ListenerRegistrar {
    void registerListener(Object a, player.PlayerListener b);
}
