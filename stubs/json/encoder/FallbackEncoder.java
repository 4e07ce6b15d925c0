// Stand-in (compile-only) for merged JSON-encoder code.
package json.encoder;

public interface FallbackEncoder extends encoders.ObjectEncoder {}
