// Stand-in for ExoPlayer's live configuration (a plain holder).
package media;

public final class LiveConfig {
    public final LiveConfigBuilder builder;

    public LiveConfig(LiveConfigBuilder builder) { this.builder = builder; }

    /**
     * Returns the held builder itself, so edits show through; ExoPlayer's buildUpon gives a new
     * copied builder.
     */
    public LiveConfigBuilder toBuilder() { return builder; }
}
