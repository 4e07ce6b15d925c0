// Stand-in for ExoPlayer's Tracks: a() has video, c(allowExceedingCapabilities) video supported.
package i0;

public final class z0_2 {
    public final boolean video, supported;

    public z0_2(boolean video, boolean supported) {
        this.video = video;
        this.supported = supported;
    }

    public boolean a() { return video; }

    public boolean c(boolean allowExceedingCapabilities) { return supported; }
}
