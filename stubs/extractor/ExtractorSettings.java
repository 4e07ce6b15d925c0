// Stand-in (compile-only) for merged ExoPlayer code.
package extractor;

public final class ExtractorSettings {
    public boolean constantBitrateSeeking, constantBitrateSeekingAlways;
    public int extractorFlags;
}
