// Stand-in for ExoPlayer's Player.Listener (obfuscated names): isLoading, video size, position
// discontinuity, tracks, first frame, error, playback state.
package i0;

import media.PlaybackError;

public interface l0_2 {
    void G(boolean isLoading);

    void a(d1_2 videoSize);

    void j(int reason, m0_2 oldPosition, m0_2 newPosition);

    void m(z0_2 tracks);

    void o();

    void x(PlaybackError error);

    void z(int state);
}
