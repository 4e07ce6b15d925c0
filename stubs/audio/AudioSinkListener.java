// Stand-in (compile-only) for ExoPlayer's AudioSink.Listener (merged ExoPlayer code).
package audio;

import r0.o0_2;

public interface AudioSinkListener {
    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled);

    void onAudioSessionIdChanged(int audioSessionId);

    void onPositionAdvancing(long playoutStartSystemTimeMs);

    void onPositionDiscontinuity();

    void h(o0_2 e);

    void j();

    void onAudioSinkError(Exception e);

    void n(o0_2 e);

    void o();

    void onOffloadBufferFull();

    void onOffloadBufferEmptying();
}
