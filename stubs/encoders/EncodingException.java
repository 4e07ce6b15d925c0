// Stand-in (compile-only) for the Firebase encoders' EncodingException (merged JSON-encoder code).
package encoders;

public final class EncodingException extends RuntimeException {
    /**
     * Message and cause are dropped, so getMessage() and getCause() give null, unlike the Firebase
     * class.
     */
    public EncodingException(String a, Throwable b) {}
}
