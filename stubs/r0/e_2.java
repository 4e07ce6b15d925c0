// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

import android.content.Context;
import android.media.AudioDeviceInfo;

public final class e_2 {
    public Context a;
    public Object i;
    public AudioDeviceInfo h;

    public void a(b_2 c) {}
}
