// Stand-in (compile-only) for the MediaPeriodQueueTracker of ExoPlayer's DefaultAnalyticsCollector
// (merged ExoPlayer code).
package analytics;

public final class MediaPeriodQueueTracker {
    public Object readingMediaPeriod, period, mediaPeriodQueue, currentPlayerMediaPeriod, playingMediaPeriod;

    public static Object findCurrentPlayerMediaPeriodInQueue(i0.n0_2 player, immutable.ImmutableList mediaPeriodQueue,
            periods.MediaPeriodId playingMediaPeriod, timeline.Period period) { return null; }

    public void updateMediaPeriodTimelines(timeline.Timeline preferredTimeline) {}
}
