// Stand-in (compile-only) for merged ExoPlayer code.
package seek;

public final class SeekExtractor implements extractor.Extractor {}
