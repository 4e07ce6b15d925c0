// Stand-in for ExoPlayer's playback info (a plain holder; ExoPlayerImpl.state is the live state).
package exoplayer;

public final class PlaybackInfo {
    public int playbackState = 1;
    public PlaylistTimeline timeline = new PlaylistTimeline(new java.util.ArrayList(), null);
    public final PeriodId periodId = new PeriodId();

    public static final class PeriodId {
        public final Object periodUid = "";
    }
}
