// Stand-in (compile-only) for merged ExoPlayer code.
package j0;

import android.content.Context;
import android.media.AudioManager;

public final class h_2 {
    public static AudioManager a;

    public static AudioManager e(Context c) { return null; }
}
