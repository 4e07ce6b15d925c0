// Stand-in (compile-only) for merged ExoPlayer code.
package q0;

import android.view.AttachedSurfaceControl;

public final class h_2 {
    public static void h(AttachedSurfaceControl a, Object t) {}

    public static boolean i(android.media.metrics.LogSessionId a) { return false; }
}
