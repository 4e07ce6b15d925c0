// Stand-in (compile-only) for data transport's TransportBackend (merged data-transport code).
package transport;

public interface TransportBackend {
    EventInternal decorate(EventInternal event);
}
