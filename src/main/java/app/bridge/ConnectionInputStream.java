package app.bridge;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Registers itself in AssetProxy.activeStreams on creation and removes itself on close.
 */
public final class ConnectionInputStream extends FilterInputStream {
    public final HttpURLConnection connection;
    /** Marcado como fechado quando este stream é fechado. */
    public ResumableHttpStream resumableStream;
    public boolean endOfStream;

    public ConnectionInputStream(InputStream in, HttpURLConnection connection) {
        super(in);
        this.connection = connection;
        AssetProxy.activeStreams.add(this);
    }

    @Override public int read() throws IOException {
        int c = super.read();
        // A negative read result marks the end of the body, which close uses to decide whether to
        // disconnect.
        if (c < 0) endOfStream = true;
        return c;
    }

    @Override public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n < 0) endOfStream = true;
        return n;
    }

    @Override public void close() throws IOException {
        AssetProxy.activeStreams.remove(this);
        if (resumableStream != null) resumableStream.closed = true;
        // Se o corpo não foi lido até o fim, derruba a conexão em vez de só fechar o stream.
        if (!endOfStream) connection.disconnect();
        // A RuntimeException from the underlying close is ignored, so the earlier cleanup still
        // counts.
        try { super.close(); } catch (RuntimeException ignored) { }
    }

}
