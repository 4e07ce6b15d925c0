// Stand-in (compile-only) for ExoPlayer's AudioRendererEventListener (merged ExoPlayer code).
package audio;

public interface AudioRendererEventListener {}
