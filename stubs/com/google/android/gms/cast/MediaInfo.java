// Stand-in for the Cast SDK's MediaInfo; g is the content URL.
package com.google.android.gms.cast;

public final class MediaInfo {
    public final String g, contentType;
    public final int streamType;
    public final castmedia.MediaDetails metadata;
    public final long duration;

    public MediaInfo(String g, int streamType, String contentType, castmedia.MediaDetails metadata, long duration, Object... rest) {
        this.g = g;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.duration = duration;
    }
}
