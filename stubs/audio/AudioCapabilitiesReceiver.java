// Stand-in (compile-only) for ExoPlayer's AudioCapabilitiesReceiver (merged ExoPlayer code).
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

public final class AudioCapabilitiesReceiver {
    public Context context;
    public Object audioAttributes;
    public AudioDeviceInfo routedDevice;

    /**
     * Does nothing in this stub, unlike ExoPlayer's.
     */
    public void onNewAudioCapabilities(AudioCapabilities c) {}
}
