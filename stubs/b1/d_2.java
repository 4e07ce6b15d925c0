// Stand-in (compile-only) for merged ExoPlayer code.
package b1;

public interface d_2 {
}
