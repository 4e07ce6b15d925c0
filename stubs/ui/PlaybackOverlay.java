// Stand-in for ExoPlayer's controller bar: shows the position, hides after its timeout and
// tells its visibility listener.
package ui;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.widget.TextView;

import controls.VisibilityListener;

public final class PlaybackOverlay extends TextView implements Runnable {
    public final PlayerControlView view;
    public VisibilityListener listener;

    public PlaybackOverlay(PlayerControlView view) {
        super(view.getContext());
        this.view = view;
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
        setPadding(48, 24, 48, 24);
        setVisibility(GONE);
    }

    public void show(int timeoutMs) {
        removeCallbacks(this);
        // Sets the position text once per show and never refreshes it, unlike ExoPlayer's
        // controller, which updates its progress while visible.
        if (view.player != null) setText(DateUtils.formatElapsedTime(view.player.getCurrentPosition() / 1000));
        setShown(VISIBLE);
        if (timeoutMs > 0) postDelayed(this, timeoutMs);
    }

    public void hide() {
        removeCallbacks(this);
        setShown(GONE);
    }

    @Override
    public void run() { hide(); }

    private void setShown(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (listener != null) listener.onVisibilityChange(visibility);
        }
    }
}
