// Stand-in (compile-only) for merged ExoPlayer code.
package common;

public final class ManualClock {
    public ManualClock(long a) {}
}
