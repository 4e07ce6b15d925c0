// Stand-in (compile-only) for ExoPlayer's PlayerId (merged ExoPlayer code).
package analytics;

public final class PlayerId {
    public android.support.v4.media.CallbackAdapter logSessionIdApi31;
}
