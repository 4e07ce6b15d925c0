// Stand-in (compile-only) for ExoPlayer's PlayerMessage (merged ExoPlayer code).
package playerinternal;

public final class PlayerMessage {
    public Target target;
    public int type;
    public Object payload;

    /**
     * Does nothing here; ExoPlayer's PlayerMessage records the delivery and wakes threads blocked
     * waiting on it.
     */
    public void markAsProcessed(boolean isDelivered) {}

    public interface Target {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }
}
