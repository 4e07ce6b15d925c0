// Stand-in (compile-only) for the MediaPeriodQueueTracker of ExoPlayer's DefaultAnalyticsCollector
// (merged ExoPlayer code).
package analytics;

import immutable.ImmutableList;
import periods.MediaPeriodId;

public final class MediaPeriodQueueTracker {
    public MediaPeriodId readingMediaPeriod, currentPlayerMediaPeriod, playingMediaPeriod;
    public timeline.Period period;
    public ImmutableList mediaPeriodQueue;

    /**
     * Always null in this stub, and updateMediaPeriodTimelines does nothing.
     */
    public static MediaPeriodId findCurrentPlayerMediaPeriodInQueue(i0.n0_2 player, ImmutableList mediaPeriodQueue,
            MediaPeriodId playingMediaPeriod, timeline.Period period) { return null; }

    public void updateMediaPeriodTimelines(timeline.Timeline preferredTimeline) {}
}
