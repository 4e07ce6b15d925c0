// Stand-in (compile-only) for merged ExoPlayer code.
package q0;

public final class i_2 {
    public android.support.v4.media.CallbackAdapter b;
}
