// Stand-in (compile-only) for merged ExoPlayer code.
package decoder;

public class DecoderException extends Exception {
    public DecoderException(String message) { super(message); }

    public DecoderException(String message, Throwable cause) { super(message, cause); }
}
