// Stand-in for the player view's controller visibility listener: the title follows the bar.
package controls;

import com.pelmetix.hidraplay.NativePlayerActivity;

public final class VisibilityListener {
    public final NativePlayerActivity activity;

    public VisibilityListener(int kind, NativePlayerActivity activity) { this.activity = activity; }

    public void onVisibilityChange(int visibility) { activity.titleView.setVisibility(visibility); }
}
