// Stand-in (compile-only) for merged ExoPlayer code.
package container;

public final class TrackExtractor implements extractor.Extractor {}
