// Stand-in (compile-only) for ExoPlayer's AudioSink.AudioTrackConfig (merged ExoPlayer code).
package audio;

public class AudioTrackConfig {
}
