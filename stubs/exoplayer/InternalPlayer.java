// Stand-in for ExoPlayer's internal player: its handler runs on the main looper.
package exoplayer;

public final class InternalPlayer {
    public android.os.Handler handler;
}
