// Stand-in (compile-only) for merged ExoPlayer code.
package player;

public interface Player {
    void addListener(ListenerAdapter a);

    void reportError(playback.PlaybackError a);
}
