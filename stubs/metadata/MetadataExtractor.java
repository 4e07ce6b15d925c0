// Stand-in (compile-only) for merged ExoPlayer code.
package metadata;

public final class MetadataExtractor implements extractor.Extractor {}
