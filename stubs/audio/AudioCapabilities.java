// Stand-in (compile-only) for ExoPlayer's AudioCapabilities (merged ExoPlayer code).
package audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

public final class AudioCapabilities {
    /**
     * Both overloads return null here, unlike ExoPlayer's.
     */
    public static AudioCapabilities getCapabilities(Context c, Intent i, Object audioAttributes, Object routedDevice) { return null; }

    public static AudioCapabilities getCapabilities(Context c, Object audioAttributes, AudioDeviceInfo routedDevice) { return null; }
}
