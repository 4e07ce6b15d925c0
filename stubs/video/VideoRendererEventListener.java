// Stand-in (compile-only) for ExoPlayer's VideoRendererEventListener (merged ExoPlayer code).
package video;

public interface VideoRendererEventListener {}
