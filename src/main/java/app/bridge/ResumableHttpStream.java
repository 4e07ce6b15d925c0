/*
 * Reads an HTTP body while tracking the byte position reached. On a read failure or an early end,
 * it reopens the connection through ConnectionOpener from that position, sleeping through
 * retryDelays between attempts. Only the array read reconnects; read() and skip go through it.
 * close may run from another thread, so connection, retryConnection and closed are volatile, and
 * the retry loop rechecks closed after each step.
 */
package app.bridge;

import app.net.ConnectionCallback;
import app.net.ConnectionOpener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResumableHttpStream extends InputStream {
    public InputStream input;
    public volatile HttpURLConnection connection;
    public volatile HttpURLConnection retryConnection;
    public final ConnectionOpener opener;
    public volatile boolean closed;
    /**
     * Absolute offset of the next byte. Each reconnect asks the opener to start here, so data
     * already returned is not repeated.
     */
    public long position;
    /**
     * Inclusive last expected byte, or negative when unknown. A -1 read at or before it counts as
     * a dropped connection.
     */
    public final long endOffset;
    /**
     * Seven waits totalling 31300 ms before giving up.
     */
    public static final long[] SHORT_RETRY_DELAYS = {300L, 1000L, 2000L, 4000L,
            8000L, 8000L, 8000L};
    /**
     * Sixteen waits totalling 121300 ms before giving up.
     */
    public static final long[] LONG_RETRY_DELAYS = {300L, 1000L, 2000L, 4000L,
            8000L, 8000L, 8000L, 10000L, 10000L, 10000L, 10000L, 10000L, 10000L,
            10000L, 10000L, 10000L};
    /**
     * Not final, so the retry budget can be switched to LONG_RETRY_DELAYS.
     */
    public long[] retryDelays = SHORT_RETRY_DELAYS;

    public ResumableHttpStream(InputStream input, long position, long endOffset,
                               ConnectionOpener opener) {
        this.input = input;
        this.position = position;
        this.endOffset = endOffset;
        this.opener = opener;
    }

    @Override
    public final int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public final int available() {
        try {
            return input.available();
        } catch (IOException ignored) {
            return 0;
        }
    }

    @Override
    public final long skip(long count) throws IOException {
        long remaining = count;
        byte[] buffer = new byte[8 * 1024];
        while (remaining > 0) {
            // Skipping reads through read, so it advances position and may reconnect. It returns
            // less than count only at end of stream.
            int read = read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read < 0) {
                break;
            }
            remaining -= read;
        }
        return count - remaining;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        while (true) {
            IOException cause;
            try {
                int read = input.read(buffer, offset, length);
                if (read > 0) {
                    position += read;
                    return read;
                }
                if (read == 0) {
                    return 0;
                }
                // Example: with endOffset 999, position 500 is a cut-off body and goes to
                // reconnection, while position 1000 is a normal end.
                if (endOffset >= 0 && position <= endOffset) {
                    cause = new IOException("conex\u00e3o terminou no byte "
                            + position + " de " + endOffset);
                } else {
                    return -1;
                }
            } catch (IOException error) {
                cause = error;
            }
            // After close, failures are rethrown as they are instead of being retried.
            if (closed) {
                throw cause;
            }
            closeConnection();
            // Reopen from the current position, waiting between attempts
            boolean reconnected = false;
            // Each attempt waits first, so the first reopen comes 300 ms after the failure. If
            // every attempt fails, the original cause is thrown, not the last reopen error.
            for (long delay : retryDelays) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException error) {
                    Thread.currentThread().interrupt();
                    throw cause;
                }
                if (closed) {
                    throw cause;
                }
                HttpURLConnection next = null;
                try {
                    next = opener.open(position, endOffset, new ConnectionCallback(4, this));
                    retryConnection = null;
                    // The closed checks after open and after getInputStream catch a close that ran
                    // in the meantime, and discard the fresh connection instead of keeping it.
                    if (closed) {
                        next.disconnect();
                        throw cause;
                    }
                    connection = next;
                    input = next.getInputStream();
                    if (closed) {
                        closeConnection();
                        throw cause;
                    }
                    reconnected = true;
                    break;
                } catch (IOException ignored) {
                    // retryConnection is cleared whether open succeeds or fails.
                    retryConnection = null;
                    if (next != null) {
                        next.disconnect();
                    }
                    closeConnection();
                    if (closed) {
                        throw cause;
                    }
                }
            }
            if (!reconnected) {
                throw cause;
            }
        }
    }

    public final void closeConnection() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            // Runs in finally so the connection is disconnected and cleared even if closing the
            // stream throws.
            HttpURLConnection active = connection;
            connection = null;
            if (active != null) {
                active.disconnect();
            }
        }
    }

    @Override
    public final void close() {
        // Setting closed first makes a concurrent read stop retrying at its next check.
        closed = true;
        HttpURLConnection active = connection;
        if (active != null) {
            active.disconnect();
        }
        HttpURLConnection retrying = retryConnection;
        if (retrying != null) {
            retrying.disconnect();
        }
        closeConnection();
    }

    public static long[] parseContentRange(String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("bytes\\s+(\\d+)-(\\d+)").matcher(value);
        return matcher.find() ? new long[]{
                Long.parseLong(matcher.group(1)),
                Long.parseLong(matcher.group(2)),
        } : null;
    }

}
