// Stand-in (compile-only) for the TelephonyCallbackListener of ExoPlayer's NetworkTypeObserver (merged ExoPlayer code).
package network;

import android.telephony.TelephonyCallback;

public final class TelephonyCallbackListener extends TelephonyCallback {
    public TelephonyCallbackListener(NetworkTypeObserver observer) {}
}
