package com.pelmetix.hidraplay;

import decoder.OutputBuffer;

/** Returns an output buffer to the SoftDecoder that filled it. */
final class OutputReleaser implements OutputBuffer.Owner {
    public final SoftDecoder decoder;

    OutputReleaser(SoftDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void releaseOutputBuffer(OutputBuffer buffer) {
        decoder.releaseOutputBuffer(buffer);
    }
}
