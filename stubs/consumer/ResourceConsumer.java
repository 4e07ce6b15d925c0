// Stand-in (compile-only) for merged ExoPlayer code.
package consumer;

public interface ResourceConsumer {
    void accept(Object resource);
}
