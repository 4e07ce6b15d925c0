// Stand-in for ExoPlayer's time conversion (the unset sentinel passes through).
package util;

public final class TimeUtil {
    public static long msToUs(long ms) { return ms == -9223372036854775807L ? ms : ms * 1000; }
}
