// Stand-in for ExoPlayer's HTTP data source settings (read by source.SourceBase).
package http;

public final class HttpConfig {
    public String userAgent;
    public boolean allowCrossProtocolRedirects;
    /**
     * Both timeouts start at 0 and kind is ignored, where ExoPlayer's HTTP factory defaults each
     * timeout to 8000 ms.
     */
    public int connectTimeoutMs, readTimeoutMs;

    public HttpConfig(int kind) {}
}
