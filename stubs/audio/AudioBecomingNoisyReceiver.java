// Stand-in (compile-only) for the receiver of ExoPlayer's AudioBecomingNoisyManager (merged ExoPlayer code).
package audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AudioBecomingNoisyReceiver extends BroadcastReceiver {
    public playerinternal.ComponentListener listener;
    public Manager manager;

    @Override
    public void onReceive(Context x, Intent i) {}

    public static final class Manager {
        public boolean receiverRegistered;
    }
}
