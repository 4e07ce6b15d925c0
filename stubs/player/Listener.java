// Stand-in for ExoPlayer's Player.Listener: loading, video size, position discontinuity, tracks,
// first frame, error, playback state.
package player;

import media.PlaybackError;

public interface Listener {
    void onIsLoadingChanged(boolean isLoading);

    void onVideoSizeChanged(VideoSize videoSize);

    void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition);

    void onTracksChanged(Tracks tracks);

    void onRenderedFirstFrame();

    void onPlayerError(PlaybackError error);

    void onPlaybackStateChanged(int state);
}
