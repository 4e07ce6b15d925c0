package app.bridge;

import com.pelmetix.hidraplay.NativePlayerActivity;

public final class SeekRunnable implements Runnable {
    public final PlayerEventListener holder;
    public final long positionMs;

    public SeekRunnable(PlayerEventListener holder, long positionMs) {
        this.holder = holder;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        NativePlayerActivity activity = this.holder.activity;
        if (activity.player != null && !activity.isFinishing()) {
            if (this.positionMs > 0) {
                activity.player.seekTo(5, this.positionMs);
            }
            activity.player.prepare();
        }
    }
}
