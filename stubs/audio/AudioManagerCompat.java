// Stand-in (compile-only) for ExoPlayer's AudioManagerCompat (merged ExoPlayer code).
package audio;

import android.content.Context;
import android.media.AudioManager;

public final class AudioManagerCompat {
    public static AudioManager audioManager;

    /**
     * Returns null here, not the system AudioManager.
     */
    public static AudioManager getAudioManager(Context context) { return null; }
}
