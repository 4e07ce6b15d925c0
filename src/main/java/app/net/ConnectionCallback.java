package app.net;

/** Leva ao opener o stream que pede a reconexão (kind 4: um ResumableHttpStream). */
public final class ConnectionCallback {
    public final int kind;
    public final Object stream;

    public ConnectionCallback(int kind, Object stream) {
        this.kind = kind;
        this.stream = stream;
    }
}
