// Stand-in (compile-only) for merged ExoPlayer code.
package decoder;

import java.nio.ByteBuffer;

public final class VideoOutputBuffer extends OutputBuffer {
    public ByteBuffer data;
    public ByteBuffer[] planes;
    public int[] strides;
    public int width, height, rotationDegrees;
    public long timeUs;
    public boolean skipped;

    public VideoOutputBuffer(OutputBuffer.Owner owner) {}

    /**
     * Always true here, unlike ExoPlayer, which returns false for a negative factor or when x
     * times y would overflow an int.
     */
    public static boolean isSafeToMultiply(int x, int y) { return true; }
}
