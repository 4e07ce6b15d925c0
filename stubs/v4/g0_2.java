// Stand-in (compile-only) for merged Guava-like code.
package v4;

public class g0_2 {
    public static d0_2 j() { return null; }

    public static g0_2 k(w0_2 a) { return null; }
}
