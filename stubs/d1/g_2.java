// Stand-in (compile-only) for merged ExoPlayer code.
package d1;

import android.content.Context;

public final class g_2 {
    public Context a;
    public Object d;
    public boolean e;
    public s_2 f;
    public int g, n;
    public long h, i, j, k, l;
    public String o;

    public long a(int t) { return 0; }

    public void b(int t, long b, long r) {}
}
