// Stand-in (compile-only) for ExoPlayer's TrackGroup (merged ExoPlayer code).
package tracks;

public final class TrackGroup {
    public int length;
    public Format[] formats;
}
