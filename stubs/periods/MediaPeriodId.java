// Stand-in (compile-only) for ExoPlayer's MediaSource.MediaPeriodId (merged ExoPlayer code).
package periods;

public final class MediaPeriodId {
    public Object periodUid;

    public boolean isAd() { return false; }
}
