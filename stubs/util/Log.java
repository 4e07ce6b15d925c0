// Stand-in (compile-only) for ExoPlayer's Log (merged ExoPlayer code).
package util;

public final class Log {
    /**
     * Writes nothing, unlike ExoPlayer's Log, which passes messages to Android's log.
     */
    public static void e(String tag, String message, Throwable throwable) {}

    public static void w(String tag, String message) {}
}
