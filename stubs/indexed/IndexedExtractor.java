// Stand-in (compile-only) for merged ExoPlayer code.
package indexed;

public final class IndexedExtractor implements extractor.Extractor {
    public IndexedExtractor(int a) {}
}
