// Stand-in for ExoPlayer's VideoSize: the width the player reports.
package player;

public final class VideoSize {
    public int width;
}
