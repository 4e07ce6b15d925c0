// Stand-in (compile-only) for ExoPlayer's MediaCodecAudioRenderer (merged ExoPlayer code).
package audio;

public class MediaCodecAudioRenderer {
    public renderer.EventDispatcher eventDispatcher;
    public LoudnessCodecController loudnessCodecController;
    public renderer.WakeupListener wakeupListener;
    public boolean hasPendingReportedSkippedSilence, V0;

    public void onPositionDiscontinuity() {}
}
