// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

import android.window.SurfaceSyncGroup;

public final class z_2 {
    public static SurfaceSyncGroup g() { return null; }
}
