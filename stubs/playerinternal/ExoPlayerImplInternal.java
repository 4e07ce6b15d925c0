// Stand-in (compile-only) for ExoPlayer's ExoPlayerImplInternal (merged ExoPlayer code).
package playerinternal;

public final class ExoPlayerImplInternal {
    public analytics.DefaultAnalyticsCollector analyticsCollector;
}
