/*
 * Opens NativePlayerActivity on the UI thread for a URL, title and start position, recording the
 * media id on MainActivity and marking the player open so repeated launches are dropped.
 */
package app.bridge;

import android.content.Intent;

import com.pelmetix.hidraplay.MainActivity;
import com.pelmetix.hidraplay.NativePlayerActivity;

import org.json.JSONObject;

public final class PlayerLauncher implements Runnable {
    public final MainActivity activity;
    public final String mediaId;
    public final String url;
    public final String title;
    public final double startSeconds;

    public PlayerLauncher(MainActivity activity, String mediaId, String url, String title, double startSeconds) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.url = url;
        this.title = title;
        this.startSeconds = startSeconds;
    }

    @Override
    public final void run() {
        if (activity.playerOpen) {
            return;
        }
        // Stored as a quoted JSON string literal, or the bare word null, so ab"c becomes "ab\"c".
        activity.mediaId = mediaId != null && !mediaId.isEmpty()
                ? JSONObject.quote(mediaId)
                : "null";

        activity.nativeSaveMode = false;

        // Negative start positions clamp to 0, and 12.5 s becomes 12500 ms;
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from triggering onUserLeaveHint.
        Intent intent = new Intent(activity, NativePlayerActivity.class)
                .putExtra("url", this.url)
                .putExtra("title", this.title)
                .putExtra("startMs", (long) (Math.max(0.0, this.startSeconds) * 1000.0))
                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        activity.playerOpen = true;
        activity.startActivityForResult(intent, 7);
    }
}
