// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

public final class b_2 {
    public static b_2 b(Context c, Intent i, Object a, Object d) { return null; }

    public static b_2 c(Context c, Object a, AudioDeviceInfo d) { return null; }
}
