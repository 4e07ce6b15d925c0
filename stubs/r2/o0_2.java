// Stand-in (compile-only) for merged ExoPlayer code.
package r2;

public interface o0_2 {
}
