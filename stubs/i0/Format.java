// Stand-in (compile-only) for ExoPlayer's Format (merged ExoPlayer code).
package i0;

public class Format {
    public String label, language, codecs, sampleMimeType;
    public int roleFlags, bitrate, width, height, channelCount, sampleRate;
}
