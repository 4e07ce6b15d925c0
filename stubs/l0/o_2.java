// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

import android.telephony.TelephonyCallback;

public final class o_2 extends TelephonyCallback {
    public o_2(q o) {}
}
