// Stand-in (compile-only) for data transport's SynchronizationGuard (merged data-transport code).
package transport;

public interface SynchronizationGuard {
    void runCriticalSection(Object criticalSection);
}
