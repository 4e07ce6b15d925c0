// Stand-in (compile-only) for merged ExoPlayer code.
package common;

public interface PlaybackCallback {
    Object apply(Object a);
}
