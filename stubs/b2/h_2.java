// Stand-in (compile-only) for merged ExoPlayer code.
package b2;

import android.graphics.Typeface;

public final class h_2 {
    public void e(Typeface t) {}
}
