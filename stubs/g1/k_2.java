// Stand-in (compile-only) for merged ExoPlayer code.
package g1;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class k_2 {
    public SurfaceTexture m;
    public Surface n;
    public Object g;
}
