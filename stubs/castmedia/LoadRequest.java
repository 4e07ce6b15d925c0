// Stand-in for the Cast SDK's MediaLoadRequestData.
package castmedia;

import com.google.android.gms.cast.MediaInfo;

/**
 * Holds no queue data, unlike the Cast SDK's MediaLoadRequestData.
 */
public final class LoadRequest {
    public final MediaInfo mediaInfo;
    public final boolean autoplay;
    public final long position;
    public final double rate;

    public LoadRequest(MediaInfo mediaInfo, Object queue, Boolean autoplay, long position, double rate, Object... rest) {
        this.mediaInfo = mediaInfo;
        this.autoplay = autoplay;
        this.position = position;
        this.rate = rate;
    }
}
