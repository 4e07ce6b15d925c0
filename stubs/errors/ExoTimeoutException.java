// Stand-in (compile-only) for ExoPlayer's ExoTimeoutException (merged ExoPlayer code).
package errors;

public final class ExoTimeoutException extends Exception {
    public ExoTimeoutException(String message) {}
}
