// Stand-in (compile-only) for merged ExoPlayer code.
package id3;

public interface FourCcMatcher {
    boolean matchesId3Frame(int a, int b, int c, int d, int e);
}
