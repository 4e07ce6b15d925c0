// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class i0_2 {
    public analytics.DefaultAnalyticsCollector C;
}
