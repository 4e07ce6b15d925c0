// Stand-in (compile-only) for the Cast SDK's CastMediaOptions.
package u3;

public final class a_2 {
    public a_2(Object... a) {
    }
}
