// Stand-in for ExoPlayer's track format: MIME type, codec initialization data (csd-0) and the
// largest input sample (0 when the container doesn't say).
package media;

public final class Format {
    public java.util.List initializationData;
    public String sampleMimeType;
    public int maxInputSize;
}
