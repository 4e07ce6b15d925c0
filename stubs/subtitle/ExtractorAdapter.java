// Stand-in (compile-only) for merged ExoPlayer code.
package subtitle;

public final class ExtractorAdapter implements extractor.Extractor {
    public ExtractorAdapter(allocation.Allocator a, int b) {}
}
