// Stand-in (compile-only) for data transport's TransportContext (merged data-transport code).
package transport;

public final class TransportContext {
    public String backendName;

    public static context.TransportContextBuilder create() { return null; }
}
