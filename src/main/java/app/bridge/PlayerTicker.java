package app.bridge;

import com.pelmetix.hidraplay.NativePlayerActivity;

/**
 * Self-rescheduling tick. Kind 0 runs every 10 seconds on progressHandler; any other kind runs
 * every second on positionHandler.
 */
public final class PlayerTicker implements Runnable {
    public final int kind;
    public final NativePlayerActivity activity;

    public PlayerTicker(NativePlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 stops only once player is null. While not playing it skips saving but
                // keeps ticking.
                if (activity.player == null) {
                    return;
                }
                if (activity.player.isPlaying()) {
                    activity.saveProgress();
                }
                activity.progressHandler.postDelayed(this, 10000L);
                break;
            default:
                // Any other kind stops as soon as playing stops and must be posted again to
                // resume.
                if (activity.player == null || !activity.player.isPlaying()) {
                    return;
                }
                activity.lastPositionMs = activity.player.getCurrentPosition();
                activity.positionHandler.postDelayed(this, 1000L);
        }
    }
}
