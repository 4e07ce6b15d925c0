/*
 * Wraps a stream so that skip calls up to a byte limit report success without touching the wrapped
 * stream, while read calls pass through unchanged.
 */
package app.bridge;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Dá como pulados os primeiros bytes pedidos, até o limite, sem consumi-los do stream. */
public final class PreSkippedInputStream extends FilterInputStream {
    /**
     * Counts down with each fake skip and never drops below 0, since each skip takes at most what
     * is left.
     */
    public long remaining;

    public PreSkippedInputStream(InputStream in, long limit) {
        super(in);
        this.remaining = limit;
    }

    @Override public long skip(long n) throws IOException {
        // Once the limit is used up, or when n is not positive, skip goes to the wrapped stream.
        if (remaining <= 0 || n <= 0) return super.skip(n);
        // With a limit of 100, skip(30) returns 30 and leaves 70. Then skip(100) returns 70 and
        // leaves 0.
        long toSkip = Math.min(n, remaining);
        remaining -= toSkip;
        return toSkip;
    }

}
