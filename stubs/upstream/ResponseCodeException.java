// Stand-in for ExoPlayer's invalid-response-code exception.
package upstream;

public final class ResponseCodeException extends java.io.IOException {
    public final int responseCode;

    public ResponseCodeException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
