// Stand-in (compile-only) for ExoPlayer's DefaultAudioSink (merged ExoPlayer code).
package audio;

public final class DefaultAudioSink {
    public long accumulatedSkippedSilenceDurationUs;
    public AudioSinkListener listener;
}
