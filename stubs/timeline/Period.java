// Stand-in (compile-only) for ExoPlayer's Timeline.Period (merged ExoPlayer code).
package timeline;

public final class Period {
    public long positionInWindowUs;
}
