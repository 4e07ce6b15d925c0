// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

import audio.AudioCapabilitiesReceiver;

public final class d0_2 {
    public AudioCapabilitiesReceiver audioCapabilitiesReceiver;
}
