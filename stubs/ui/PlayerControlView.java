// Stand-in for ExoPlayer's player view: a video surface and a control bar (PlaybackOverlay)
// that shows with the player and hides after the show timeout.
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import controls.VisibilityListener;
import exoplayer.ExoPlayerImpl;

public final class PlayerControlView extends FrameLayout implements SurfaceHolder.Callback {
    public final PlaybackOverlay overlay;
    public ExoPlayerImpl player;
    public int showTimeoutMs = 5000;

    public PlayerControlView(Context context) {
        super(context);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface);
        overlay = new PlaybackOverlay(this);
        addView(overlay, new LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    public void setPlayer(ExoPlayerImpl player) {
        this.player = player;
        if (player != null) showController(showTimeoutMs);
    }

    public boolean isControllerFullyVisible() { return overlay.getVisibility() == VISIBLE; }

    public void showController(int timeoutMs) { overlay.show(timeoutMs); }

    public int getShowTimeoutMs() { return showTimeoutMs; }

    public void setControllerShowTimeoutMs(int timeoutMs) { showTimeoutMs = timeoutMs; }

    public void setControllerVisibilityListener(VisibilityListener listener) { overlay.listener = listener; }

    /**
     * Ignores the mode, unlike ExoPlayer's PlayerView, which uses it to decide when its buffering
     * indicator shows.
     */
    public void setShowBuffering(int mode) {}

    /**
     * This and the previous-button setter ignore their argument, unlike ExoPlayer, where they show
     * or hide those buttons.
     */
    public void setShowNextButton(boolean show) {}

    public void setShowPreviousButton(boolean show) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setDisplay(null);
    }
}
