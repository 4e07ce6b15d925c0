// Stand-in (compile-only) for merged data-transport code.
package context;

public final class TransportContextBuilder {
    public priority.Priority priority;
    public byte[] extras;

    public void setBackendName(String backendName) {}

    /**
     * Gives null and the backend name is dropped, unlike the data-transport builder, which returns
     * a context.
     */
    public transport.TransportContext build() { return null; }
}
