// Stand-in (compile-only) for merged ExoPlayer code.
package id3;

public interface FourCcMatcher {
    boolean matchesId3Frame(int majorVersion, int id0, int id1, int id2, int id3);
}
