// Stand-in (compile-only) for merged ExoPlayer code.
package h3;

public interface b_2 {
    Object get();
}
