// Stand-in (compile-only) for ExoPlayer's AudioSink.Listener (merged ExoPlayer code).
package audio;

public interface AudioSinkListener {
    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled);

    void onAudioSessionIdChanged(int audioSessionId);

    void onPositionAdvancing(long playoutStartSystemTimeMs);

    void onPositionDiscontinuity();

    void h(AudioTrackConfig audioTrackConfig);

    void onSilenceSkipped();

    void onAudioSinkError(Exception e);

    void n(AudioTrackConfig audioTrackConfig);

    void o();

    void onOffloadBufferFull();

    void onOffloadBufferEmptying();
}
