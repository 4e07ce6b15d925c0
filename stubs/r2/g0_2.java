// Stand-in (compile-only) for merged ExoPlayer code.
package r2;

import android.graphics.Bitmap;

public final class g0_2 {
    public static void a(g0_2 v, Bitmap b) {}

    public void invalidate() {}
}
