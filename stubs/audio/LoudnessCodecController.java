// Stand-in (compile-only) for ExoPlayer's LoudnessCodecController (merged ExoPlayer code).
package audio;

public class LoudnessCodecController {
    public void setAudioSessionId(int audioSessionId) {}
}
