// Stand-in (compile-only) for merged ExoPlayer code.
package media;

public final class RequestInfo {
    public static final RequestInfo EMPTY = new RequestInfo();
}
