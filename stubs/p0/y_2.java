// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class y_2 {
    public timeline.Timeline b;
}
