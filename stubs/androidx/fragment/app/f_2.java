// Stand-in (compile-only) for merged library code.
package androidx.fragment.app;

public final class f_2 {
    public Object i, j, k;
}
