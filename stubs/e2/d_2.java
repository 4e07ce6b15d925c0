// Stand-in (compile-only) for merged ExoPlayer code.
package e2;

public interface d_2 {
    int C();

    int d(long t);

    long k(int i);

    java.util.List q(long t);
}
