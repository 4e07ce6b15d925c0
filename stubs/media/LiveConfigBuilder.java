// Stand-in for ExoPlayer's live configuration builder (a plain holder).
package media;

public final class LiveConfigBuilder {
    public long targetOffsetMs;
    public float minPlaybackSpeed, maxPlaybackSpeed;
}
