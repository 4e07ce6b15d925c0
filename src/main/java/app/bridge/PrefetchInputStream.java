/*
 * Wraps a ResumableHttpStream in an in-memory queue of byte chunks that a daemon thread fills
 * while read drains it. The two sides share chunks, readOffset, bufferedBytes, endOfStream,
 * failure and closed, and they coordinate through wait and notifyAll on lock. The static
 * totalBuffered tracks buffered bytes summed over every instance.
 */
package app.bridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicLong;

public final class PrefetchInputStream extends InputStream {
    /**
     * Shared across every instance. read and close subtract the bytes they release, so it falls as
     * consumers catch up.
     */
    public static final AtomicLong totalBuffered = new AtomicLong();

    public final ResumableHttpStream source;
    public final long bufferLimit;
    public final Object lock = new Object();
    public final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
    public long bufferedBytes;
    /**
     * Index of the next unread byte inside the head chunk; it resets to 0 whenever that chunk is
     * fully consumed.
     */
    public int readOffset;
    public long peakBufferedBytes;
    public boolean endOfStream;
    public IOException failure;
    public volatile boolean closed;

    public PrefetchInputStream(ResumableHttpStream source, long bufferLimit) {
        this.source = source;
        this.bufferLimit = bufferLimit;
        // Background thread that fills the chunk queue from the source
        Thread filler = new Thread(new TaskDispatcher(4, this), "hidra-adiantado");
        filler.setDaemon(true);
        filler.setPriority(Thread.NORM_PRIORITY - 1);
        filler.start();
    }

    @Override
    public final int read() throws IOException {
        byte[] one = new byte[1];
        // Masking to 0..255 keeps a 0xFF byte from reading as -1, the end marker.
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        synchronized (lock) {
            // Blocks until there is data, end of stream, a stored failure or a close. An interrupt
            // restores the interrupt flag and surfaces as an IOException.
            while (chunks.isEmpty() && !endOfStream && failure == null && !closed) {
                try {
                    lock.wait();
                } catch (InterruptedException error) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrompido");
                }
            }
            // With the queue empty, the outcome is checked in the order closed, failure, end.
            // Queued bytes are therefore still returned before a stored failure is thrown.
            if (chunks.isEmpty()) {
                if (closed) {
                    throw new IOException("fechado");
                }
                if (failure != null) {
                    throw failure;
                }
                return -1;
            }
            int copied = 0;
            // Copies across chunk boundaries. With chunks of 4 and 10 bytes, readOffset 0 and
            // length 6, it takes all 4, drops the first chunk and takes 2 more, leaving readOffset
            // at 2.
            while (copied < length && !chunks.isEmpty()) {
                byte[] chunk = chunks.peekFirst();
                int count = Math.min(length - copied, chunk.length - readOffset);
                System.arraycopy(chunk, readOffset, buffer, offset + copied, count);
                readOffset += count;
                copied += count;
                if (readOffset == chunk.length) {
                    chunks.removeFirst();
                    readOffset = 0;
                }
            }
            bufferedBytes -= copied;
            totalBuffered.addAndGet(-(long) copied);
            // Buffered bytes dropped, so every waiter on lock is woken.
            lock.notifyAll();
            return copied;
        }
    }

    @Override
    public final int available() {
        synchronized (lock) {
            return (int) Math.min(bufferedBytes, Integer.MAX_VALUE);
        }
    }

    @Override
    public final void close() {
        // closed is set before lock is taken, so a thread checking the volatile flag sees it at
        // once. Inside the lock, queued bytes are dropped and removed from totalBuffered.
        closed = true;
        synchronized (lock) {
            chunks.clear();
            totalBuffered.addAndGet(-bufferedBytes);
            bufferedBytes = 0;
            lock.notifyAll();
        }
        try {
            source.close();
        } catch (RuntimeException ignored) {
        }
    }

}
