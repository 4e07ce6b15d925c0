package com.pelmetix.hidraplay;

import android.content.Context;

import codec.CodecSelector;

/** Renderer settings for the player: extension renderer mode, decoder fallback, codec order. */
public final class EffectsRenderersFactory {
    public int extensionRendererMode;
    public boolean enableDecoderFallback;
    public CodecSelector codecSelector;

    public EffectsRenderersFactory(Context context) {
    }
}
