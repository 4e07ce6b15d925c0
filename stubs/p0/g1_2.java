// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class g1_2 extends timeline.Timeline {
    public timeline.Timeline[] h;
}
