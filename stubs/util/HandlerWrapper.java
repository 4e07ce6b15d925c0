// Stand-in (compile-only) for ExoPlayer's HandlerWrapper (merged ExoPlayer code).
package util;

import android.os.Handler;

public final class HandlerWrapper {
    public Handler handler;

    /**
     * Never runs the runnable, unlike ExoPlayer's HandlerWrapper, which posts it to its Handler.
     */
    public void post(Object runnable) {}
}
