// Stand-in (compile-only) for ExoPlayer's AnalyticsListener.EventTime (merged ExoPlayer code).
package analytics;

public final class EventTime {}
