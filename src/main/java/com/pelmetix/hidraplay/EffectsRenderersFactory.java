package com.pelmetix.hidraplay;

import android.content.Context;

import androidx.media3.decoder.ffmpeg.FfmpegDecoderException;

import java.util.List;

import codec.CodecSelector;
import codec.DecoderQueryException;
import media.Format;

/** Renderer settings for the player: extension renderer mode, decoder fallback, codec order. */
public final class EffectsRenderersFactory {
    public int extensionRendererMode;
    public boolean enableDecoderFallback;
    public CodecSelector codecSelector;

    public EffectsRenderersFactory(Context context) {
    }

    /**
     * The decoder for a video track: the first of the host's decoders in codecSelector's order
     * (the host's player starts it), else, in extension mode 1, SoftDecoder for MPEG-4 part 2,
     * H.263 and DivX; null when none takes the track. SoftDecoder comes last, so a failed start
     * has no decoder left to fall back to, enableDecoderFallback or not.
     */
    public Object createVideoDecoder(Format format)
            throws FfmpegDecoderException, DecoderQueryException {
        String mime = format.sampleMimeType;
        List decoders = codecSelector.getDecoderInfos(mime, false, false);
        if (!decoders.isEmpty()) {
            return decoders.get(0);
        }
        if (extensionRendererMode == 1 && ("video/mp4v-es".equals(mime) || "video/3gpp".equals(mime)
                || "video/divx".equals(mime))) {
            return new SoftDecoder(format, format.maxInputSize);
        }
        return null;
    }
}
