// Stand-in (compile-only) for merged ExoPlayer code.
package media;

public final class Format {
    public java.util.List initializationData;
    public String sampleMimeType;
}
