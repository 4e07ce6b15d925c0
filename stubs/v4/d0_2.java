// Stand-in (compile-only) for merged Guava-like code.
package v4;

public final class d0_2 {
    public d0_2 b(Object a) { return this; }

    public w0_2 f() { return null; }
}
