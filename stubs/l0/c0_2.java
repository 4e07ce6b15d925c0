// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

import android.os.Handler;

public final class c0_2 {
    public Handler a;

    public void c(Object r) {}
}
