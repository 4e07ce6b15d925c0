// Stand-in (compile-only) for ExoPlayer's Format (merged ExoPlayer code).
package tracks;

public class Format {
    public String label, language, codecs, sampleMimeType;
    public int roleFlags, bitrate, width, height, channelCount, sampleRate;
}
