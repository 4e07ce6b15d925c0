// Stand-in (compile-only) for the SurfaceSyncGroupCompatV34 of ExoPlayer's PlayerView (merged ExoPlayer code).
package video;

public final class SurfaceSyncGroupCompatV34 {
    public Object surfaceSyncGroup;
}
