// Stand-in (compile-only) for merged Guava-like code.
package v4;

public final class w0_2 {
    public boolean isEmpty() { return true; }

    public Object get(int i) { return null; }
}
