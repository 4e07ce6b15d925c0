// Stand-in (compile-only) for merged ExoPlayer code.
package container;

public final class SampleExtractor implements extractor.Extractor {
    public SampleExtractor(int a) {}
}
