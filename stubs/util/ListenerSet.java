// Stand-in (compile-only) for ExoPlayer's ListenerSet (merged ExoPlayer code).
package util;

public final class ListenerSet {
    public void release() {}

    public void e() {}

    /**
     * Never reaches any listener, unlike ExoPlayer's ListenerSet, which delivers the event to each
     * added listener.
     */
    public void sendEvent(int eventFlag, Object event) {}

    public void add(Object listener) {}
}
