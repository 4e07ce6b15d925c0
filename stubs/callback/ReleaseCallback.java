// Stand-in (compile-only) for merged ExoPlayer code.
package callback;

public interface ReleaseCallback {
    void onReleaseTimeout(Object player);
}
