// Stand-in (compile-only) for data transport's CctTransportBackend (merged data-transport code).
package transport;

public final class CctTransportBackend implements TransportBackend {
    public EventInternal decorate(EventInternal event) { return null; }
}
