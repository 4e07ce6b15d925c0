// Stand-in for ExoPlayer's codec info: one host decoder, as CodecUtil lists it.
package codec;

public final class CodecInfo {
    public boolean hardwareAccelerated;
}
