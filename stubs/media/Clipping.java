// Stand-in (compile-only) for merged ExoPlayer code.
package media;

public final class Clipping {
    public Clipping(extractor.ClippingBuilder b) {}
}
