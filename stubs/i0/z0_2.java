// Stand-in for ExoPlayer's Tracks: whether there is video, and whether it is supported.
package i0;

public final class z0_2 {
    public final boolean video, supported;

    public z0_2(boolean video, boolean supported) {
        this.video = video;
        this.supported = supported;
    }

    public boolean hasVideo() { return video; }

    public boolean isVideoSupported(boolean allowExceedingCapabilities) { return supported; }
}
