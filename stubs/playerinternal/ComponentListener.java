// Stand-in (compile-only) for ExoPlayerImpl's ComponentListener (merged ExoPlayer code).
package playerinternal;

public final class ComponentListener implements video.VideoRendererEventListener, audio.AudioRendererEventListener {
    public p0.c0_2 player;
}
