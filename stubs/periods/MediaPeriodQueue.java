// Stand-in (compile-only) for ExoPlayer's MediaPeriodQueue (merged ExoPlayer code).
package periods;

public final class MediaPeriodQueue {
    public analytics.DefaultAnalyticsCollector analyticsCollector;
}
