// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class s_2 {
    public Object apply(Object o) { return null; }
}
