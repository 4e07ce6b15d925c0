// Stand-in (compile-only) for merged library code.
package s2;

public final class f_2 {
    public void k() {}
}
