// Stand-in (compile-only) for data transport's SQLiteEventStore (merged data-transport code).
package transport;

public final class SQLiteEventStore implements SynchronizationGuard {
    public void runCriticalSection(Object criticalSection) {}
}
