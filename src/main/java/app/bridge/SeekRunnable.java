/*
 * Seeks the listener's NativePlayerActivity player to a saved position and prepares it, doing
 * nothing once the player is gone or the activity is finishing.
 */
package app.bridge;

import com.pelmetix.hidraplay.NativePlayerActivity;

public final class SeekRunnable implements Runnable {
    public final PlayerEventListener listener;
    public final long positionMs;

    public SeekRunnable(PlayerEventListener listener, long positionMs) {
        this.listener = listener;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        NativePlayerActivity activity = this.listener.activity;
        if (activity.player != null && !activity.isFinishing()) {
            // A zero or negative position skips the seek, and prepare runs alone.
            if (this.positionMs > 0) {
                activity.player.seekTo(5, this.positionMs);
            }
            activity.player.prepare();
        }
    }
}
