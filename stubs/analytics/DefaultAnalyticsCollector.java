// Stand-in (compile-only) for ExoPlayer's DefaultAnalyticsCollector (merged ExoPlayer code).
package analytics;

public final class DefaultAnalyticsCollector {
    public MediaPeriodQueueTracker mediaPeriodQueueTracker;
    public util.ListenerSet listeners;
    public i0.n0_2 player;

    /**
     * Always returns null in this stub; ExoPlayer's collector returns an EventTime.
     */
    public EventTime generateCurrentPlayerMediaPeriodEventTime() { return null; }

    public EventTime generateEventTime(periods.MediaPeriodId mediaPeriodId) { return null; }

    public void sendEvent(EventTime eventTime, int eventFlag, Object event) {}
}
