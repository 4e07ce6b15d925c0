/*
 * Software video decoder that passes compressed samples to a native library and returns decoded
 * frames as Y, U and V planes for the SimpleDecoder pipeline. The library is loaded once per class
 * in a static block. Construction throws if loading failed or if the native context could not be
 * opened. decode sends each input to the native side, gives each output frame the smallest pending
 * input timestamp, lays out the three planes in one direct buffer, and has the native side copy
 * the pixels in. renderFrame draws a decoded buffer to a Surface, and release closes the native
 * context after the base class is released.
 */
package com.pelmetix.hidraplay;

import android.view.Surface;

import androidx.media3.decoder.ffmpeg.FfmpegDecoderException;

import media.Format;

import java.nio.ByteBuffer;
import java.util.PriorityQueue;

import decoder.DecoderException;
import decoder.InputBuffer;
import decoder.OutputBuffer;
import decoder.SimpleDecoder;
import decoder.VideoOutputBuffer;

final class SoftDecoder extends SimpleDecoder {

    public static final boolean nativeLoaded;

    /**
     * Each nDecode call fills this with width, height, Y stride and chroma stride, in that order,
     * and it is read back right after.
     */
    public final int[] frameInfo = new int[4];
    /**
     * Input timestamps waiting to be matched to output frames. Because this is a priority queue,
     * poll always yields the smallest.
     */
    public final PriorityQueue pendingTimestamps = new PriorityQueue();
    /**
     * -1 unless set from outside. It is copied into every output buffer as is.
     */
    public volatile int rotationDegrees = -1;
    public final long nativeContext;

    static {
        boolean ok = false;
        try {
            System.loadLibrary("hidradec");
            ok = true;
        } catch (Throwable t) {
        }
        nativeLoaded = ok;
    }

    public SoftDecoder(Format format, int initialInputBufferSize) throws FfmpegDecoderException {
        super(new InputBuffer[8], new VideoOutputBuffer[8]);
        if (!nativeLoaded) {
            throw new FfmpegDecoderException("biblioteca do decodificador ausente");
        }
        byte[] extradata = format.initializationData.isEmpty() ? null : (byte[]) format.initializationData.get(0);
        // The thread count is the core count clamped to 1..4, so 8 cores give 4 and 1 core gives
        // 1.
        int threads = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors()));
        // The flag is 1 only for video/3gpp and 0 for any other type. The first initialization
        // entry, if there is one, is passed as extradata.
        nativeContext = nInit("video/3gpp".equals(format.sampleMimeType) ? 1 : 0, extradata, threads);
        if (nativeContext == 0) {
            throw new FfmpegDecoderException("não abriu o decodificador");
        }
        setInitialInputBufferSize(initialInputBufferSize);
    }

    public static void renderFrame(VideoOutputBuffer outputBuffer,
                                   Surface surface) throws FfmpegDecoderException {
        ByteBuffer data = outputBuffer.data;
        int[] strides = outputBuffer.strides;
        if (data == null || strides == null) {
            return;
        }
        int result = nRender(surface, data, outputBuffer.width, outputBuffer.height,
                strides[0], strides[1]);
        if (result >= 0 || result == -1) {
            // -1 não é tratado como erro.
            return;
        }
        throw new FfmpegDecoderException("não desenhou na tela (" + result + ")");
    }

    @Override
    public String getName() {
        return "hidradec-mpeg4";
    }

    @Override
    public InputBuffer createInputBuffer() {
        return new InputBuffer(2, 0);
    }

    @Override
    public DecoderException createUnexpectedDecodeException(Throwable cause) {
        return new FfmpegDecoderException("erro ao decodificar", cause);
    }

    @Override
    public DecoderException decode(InputBuffer buffer, OutputBuffer output, boolean
            reset) {
        VideoOutputBuffer out = (VideoOutputBuffer) output;
        // On reset, the native decoder is flushed and the queued timestamps are dropped, so frames
        // from before the discontinuity cannot take later timestamps.
        if (reset) {
            nFlush(nativeContext);
            pendingTimestamps.clear();
        }
        ByteBuffer in = buffer.data;
        int inSize = in == null ? 0 : in.limit();
        // Every input's timestamp is queued even when no frame comes out yet, because the decoder
        // may emit that frame on a later call.
        pendingTimestamps.add(buffer.timeUs);

        int frameSize = nDecode(nativeContext, in, inSize, frameInfo);
        out.timeUs = buffer.timeUs;
        out.rotationDegrees = rotationDegrees;

        if (frameSize < 0) {
            return new FfmpegDecoderException("formato de imagem sem suporte (" + frameSize + ")");
        }
        if (frameSize == 0) {
            out.skipped = true; // nenhum quadro pronto ainda
            return null;
        }
        // Os quadros saem na ordem de apresentação: usa o menor timestamp pendente.
        Long pts = (Long) pendingTimestamps.poll();
        if (pts != null) {
            out.timeUs = pts;
        }

        int width = frameInfo[0];
        int height = frameInfo[1];
        int strideY = frameInfo[2];
        int strideUv = frameInfo[3];
        out.width = width;
        out.height = height;
        // Chroma height is rounded up, so height 1081 gives 541. The long cast keeps height + 1
        // from overflowing.
        int halfHeight = (int) (((long) height + 1) / 2);
        // Every multiply is checked before sizes are computed, and frameBytes < ySize catches the
        // sum wrapping past Integer.MAX_VALUE.
        if (!VideoOutputBuffer.isSafeToMultiply(strideY, height)
                || !VideoOutputBuffer.isSafeToMultiply(strideUv, halfHeight)) {
            return new FfmpegDecoderException("quadro de tamanho inválido");
        }
        int ySize = strideY * height;
        int uvSize = strideUv * halfHeight;
        int frameBytes = ySize + uvSize + uvSize;
        if (!VideoOutputBuffer.isSafeToMultiply(uvSize, 2)
                || frameBytes < ySize) {
            return new FfmpegDecoderException("quadro de tamanho inválido");
        }
        // The existing direct buffer is reused when it is large enough, so a stream whose frame
        // size stays the same allocates once per output buffer.
        ByteBuffer data =
                (out.data == null || out.data.capacity() < frameBytes)
                        ? ByteBuffer.allocateDirect(frameBytes) : out.data;
        data.position(0);
        data.limit(frameBytes);
        out.data = data;
        if (out.planes == null) {
            out.planes = new ByteBuffer[3];
        }
        // Planos Y, U e V em sequência no mesmo buffer.
        ByteBuffer[] planes = out.planes;
        // slice starts at the current position, so position is moved to each plane's offset first.
        // With Y stride 1920, chroma stride 960 and height 1080, U starts at 2073600 and V at
        // 2592000.
        planes[0] = data.slice();
        planes[0].limit(ySize);
        data.position(ySize);
        planes[1] = data.slice();
        planes[1].limit(uvSize);
        data.position(ySize + uvSize);
        planes[2] = data.slice();
        planes[2].limit(uvSize);
        if (out.strides == null) {
            out.strides = new int[3];
        }
        out.strides[0] = strideY;
        out.strides[1] = strideUv;
        out.strides[2] = strideUv;

        // A non-zero result from the native copy is reported as an invalid frame.
        if (out.data == null || nCopy(nativeContext, out.data) != 0) {
            return new FfmpegDecoderException("quadro de tamanho inválido");
        }
        // Keeps the queue at 16 entries or fewer by dropping the smallest timestamps.
        while (pendingTimestamps.size() > 16) {
            pendingTimestamps.poll();
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
        nClose(nativeContext);
    }

    @Override
    public OutputBuffer createOutputBuffer() {
        return new VideoOutputBuffer(new OutputReleaser(this));
    }

    private static native long nInit(int isH263, byte[] extradata, int threads);

    private static native int nDecode(long context, ByteBuffer input, int length, int[] info);

    private static native int nCopy(long context, ByteBuffer output);

    private static native int nRender(Surface surface, ByteBuffer data, int width, int height,
                                      int strideY, int strideUv);

    private static native void nFlush(long context);

    private static native void nClose(long context);
}
