// Stand-in for ExoPlayer's Player.Listener: loading, video size, position discontinuity, tracks,
// first frame, error, playback state.
package i0;

import media.PlaybackError;

public interface l0_2 {
    void onIsLoadingChanged(boolean isLoading);

    void onVideoSizeChanged(d1_2 videoSize);

    void onPositionDiscontinuity(int reason, m0_2 oldPosition, m0_2 newPosition);

    void onTracksChanged(z0_2 tracks);

    void onRenderedFirstFrame();

    void onPlayerError(PlaybackError error);

    void onPlaybackStateChanged(int state);
}
