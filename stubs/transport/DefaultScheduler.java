// Stand-in (compile-only) for data transport's DefaultScheduler (merged data-transport code).
package transport;

import java.util.logging.Logger;

public final class DefaultScheduler {
    public static Logger LOGGER;
    public BackendRegistry backendRegistry;
    public SynchronizationGuard guard;

    public interface BackendRegistry {
        TransportBackend get(String backendName);
    }
}
