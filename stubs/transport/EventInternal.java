// Stand-in (compile-only) for data transport's EventInternal (merged data-transport code).
package transport;

public final class EventInternal {}
