// Stand-in (compile-only) for merged ExoPlayer code.
package j0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class a_2 extends BroadcastReceiver {
    public p0.w_2 a;
    public C c;

    @Override
    public void onReceive(Context x, Intent i) {}

    public static final class C {
        public boolean g;
    }
}
