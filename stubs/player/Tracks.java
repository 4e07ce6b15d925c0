// Stand-in for ExoPlayer's Tracks: whether there is video, and whether it is supported.
package player;

public final class Tracks {
    public final boolean video, supported;

    public Tracks(boolean video, boolean supported) {
        this.video = video;
        this.supported = supported;
    }

    public boolean hasVideo() { return video; }

    public boolean isVideoSupported(boolean allowExceedingCapabilities) { return supported; }
}
