// Stand-in (compile-only) for merged ExoPlayer code.
package decoder;

public abstract class SimpleDecoder {
    /**
     * Starts no decode thread and never calls createInputBuffer or createOutputBuffer, unlike
     * ExoPlayer's SimpleDecoder, so release() has nothing to stop.
     */
    public SimpleDecoder(InputBuffer[] inputs, OutputBuffer[] outputs) {}

    public abstract String getName();

    public abstract InputBuffer createInputBuffer();

    public abstract OutputBuffer createOutputBuffer();

    public abstract DecoderException createUnexpectedDecodeException(Throwable cause);

    public abstract DecoderException decode(InputBuffer input, OutputBuffer output, boolean reset);

    public void release() {}

    public void setInitialInputBufferSize(int size) {}

    public void releaseOutputBuffer(OutputBuffer buffer) {}
}
