// Stand-in (compile-only) for merged ExoPlayer code.
package decoder;

public final class InputBuffer {
    public java.nio.ByteBuffer data;
    public long timeUs;

    public InputBuffer(int bufferReplacementMode, int paddingSize) {}
}
