// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

import android.content.Context;
import android.view.Surface;

import java.util.ArrayList;

public final class c0_2 implements i0.n0_2 {
    public Object G, H, k0_3;
    public util.ListenerSet n;
    public analytics.DefaultAnalyticsCollector t;
    public int K, L, q0_3;
    public boolean M;
    public b1_2 p0_3;
    public long r0;
    public ArrayList q;
    public timeline.Period p;
    public f.m_2 D;
    public Context f;

    public void V(Surface s) {}

    public void Y(int a, boolean b) {}

    public void Z(b1_2 a, int b, boolean c, int d, long e, int g, boolean h) {}

    public int v() { return 0; }

    public timeline.Timeline z() { return null; }
}
