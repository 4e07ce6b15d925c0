// Stand-in (compile-only) for merged ExoPlayer code.
package container;

public final class FrameExtractor implements extractor.Extractor {}
