// Stand-in for the Cast SDK's MediaInfo; contentId is the content URL.
package com.google.android.gms.cast;

/**
 * Holds no tracks or custom data, unlike Cast's MediaInfo.
 */
public final class MediaInfo {
    public final String contentId, contentType;
    public final int streamType;
    public final castmedia.MediaDetails metadata;
    public final long duration;

    public MediaInfo(String contentId, int streamType, String contentType, castmedia.MediaDetails metadata, long duration, Object... rest) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.duration = duration;
    }
}
