// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

import java.util.concurrent.Executor;

public final class q {
    public Executor a;

    public int b() { return 0; }

    public void c(int t) {}
}
