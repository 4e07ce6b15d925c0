// Stand-in for ExoPlayer's media item local configuration: the URI is what plays.
package media;

import android.net.Uri;

public final class ItemSource {
    public final Uri uri;

    public ItemSource(Uri uri, String mimeType, Object drm, java.util.List streamKeys,
            collect.ArrayFixedList subtitles, long imageDurationMs) {
        // Only the URI is kept here; ExoPlayer's local configuration also keeps MIME type, DRM and
        // subtitles.
        this.uri = uri;
    }
}
