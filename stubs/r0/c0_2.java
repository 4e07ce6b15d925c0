// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

import java.util.concurrent.ExecutorService;

public final class c0_2 {
    public static Object r;
    public static ExecutorService s;
    public static int t;
}
