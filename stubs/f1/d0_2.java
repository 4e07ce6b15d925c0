// Stand-in (compile-only) for merged ExoPlayer code.
package f1;

import android.view.Choreographer;

public final class d0_2 implements Choreographer.VsyncCallback {
    public Choreographer a;

    @Override
    public void onVsync(Choreographer.FrameData f) {}
}
