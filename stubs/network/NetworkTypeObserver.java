// Stand-in (compile-only) for ExoPlayer's NetworkTypeObserver (merged ExoPlayer code).
package network;

import java.util.concurrent.Executor;

public final class NetworkTypeObserver {
    public Executor backgroundExecutor;

    public int getNetworkType() { return 0; }

    /**
     * Does nothing here; ExoPlayer's NetworkTypeObserver stores the new type and tells its
     * listeners.
     */
    public void updateNetworkType(int networkType) {}
}
