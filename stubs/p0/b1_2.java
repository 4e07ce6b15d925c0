// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class b1_2 {
    public timeline.Timeline a;
    public periods.MediaPeriodId b;
    public long d, s;
}
