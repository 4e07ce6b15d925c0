// Stand-in (compile-only) for the Cast SDK's CastMediaOptions.
package castmedia;

public final class CastMediaOptions {
    public CastMediaOptions(Object... a) {
    }
}
