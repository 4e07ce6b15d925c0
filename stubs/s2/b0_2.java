// Stand-in (compile-only) for merged library code.
package s2;

public final class b0_2 {
    public void a() {}
}
