// Stand-in (compile-only) for the media3 FFmpeg extension's exception.
package androidx.media3.decoder.ffmpeg;

public final class FfmpegDecoderException extends decoder.DecoderException {
    public FfmpegDecoderException(String message) { super(message); }

    public FfmpegDecoderException(String message, Throwable cause) { super(message, cause); }
}
