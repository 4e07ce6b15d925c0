// Stand-in (compile-only) for merged ExoPlayer code.
package chunk;

public final class ChunkExtractor implements extractor.Extractor {}
