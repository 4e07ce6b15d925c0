package app.bridge;

/**
 * Servidor DoH e o estado que é preservado quando a lista de servidores é trocada.
 */
public final class DohServer {
    public volatile int failures;
    /**
     * Starts at -1; mergeServers carries it over for a matching URL.
     */
    public volatile long latencyMs = -1L;
    public final String name;
    public final String url;

    public DohServer(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
