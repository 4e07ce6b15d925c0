// Stand-in (compile-only) for merged library code.
package s2;

public final class j_2 {
    public int n;
}
