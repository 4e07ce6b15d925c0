// Stand-in for ExoPlayer's playback exception, with its error codes (2001 connect, 2004 status...).
package media;

public final class PlaybackError extends Exception {
    public final int errorCode;

    public PlaybackError(int errorCode, Throwable cause) {
        super("Playback error " + errorCode, cause);
        this.errorCode = errorCode;
    }
}
