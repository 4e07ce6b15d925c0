// Stand-in (compile-only) for merged ExoPlayer code.
package decoder;

public class OutputBuffer {
    public interface Owner {
        void releaseOutputBuffer(OutputBuffer buffer);
    }
}
