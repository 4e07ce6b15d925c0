// Stand-in (compile-only) for ExoPlayer's SphericalGLSurfaceView (merged ExoPlayer code).
package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SphericalGLSurfaceView {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public java.util.concurrent.CopyOnWriteArrayList<playerinternal.ComponentListener> videoSurfaceListeners;
}
