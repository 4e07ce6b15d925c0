// Stand-in (compile-only) for merged ExoPlayer code (a media source holder snapshot).
package p0;

public final class y_2 {
    public timeline.Timeline timeline;
}
