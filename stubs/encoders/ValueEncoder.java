// Stand-in (compile-only) for the Firebase encoders' ValueEncoder (merged JSON-encoder code).
package encoders;

public interface ValueEncoder {
    void encode(Object a, ValueEncoderContext b);
}
