// Stand-in (compile-only) for ExoPlayer's ExoPlayerImplInternal.PlaybackInfoUpdate (merged ExoPlayer code).
package playerinternal;

public final class PlaybackInfoUpdate {
    public int operationAcks, discontinuityReason;
    public boolean positionDiscontinuity;
    public p0.b1_2 playbackInfo;
}
