// Stand-in (compile-only) for merged ExoPlayer code (PlaybackInfo as the merged code sees it).
package p0;

public final class b1_2 {
    public timeline.Timeline timeline;
    public periods.MediaPeriodId periodId;
    public long discontinuityStartPositionUs, positionUs;
}
