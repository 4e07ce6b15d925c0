// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

import java.lang.ref.WeakReference;

public final class p_2 {
    public WeakReference a;
    public q c;
}
