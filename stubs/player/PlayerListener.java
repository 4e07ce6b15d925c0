// Stand-in (compile-only) for merged ExoPlayer code.
package player;

public interface PlayerListener {}
