// Stand-in (compile-only) for merged ExoPlayer code (the playlist timeline).
package p0;

public final class g1_2 extends timeline.Timeline {
    public timeline.Timeline[] timelines;
}
