// Stand-in (compile-only) for merged ExoPlayer code.
package extractor;

public interface Extractor {}
