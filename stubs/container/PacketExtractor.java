// Stand-in (compile-only) for merged ExoPlayer code.
package container;

public final class PacketExtractor implements extractor.Extractor {}
