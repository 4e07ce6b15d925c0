// Stand-in (compile-only) for the Firebase encoders' ObjectEncoder (merged JSON-encoder code).
package encoders;

public interface ObjectEncoder {
    void encode(Object a, ObjectEncoderContext b);
}
