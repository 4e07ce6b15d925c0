// Stand-in (compile-only) for merged JSON-encoder code.
package a5;

public final class b_2 extends RuntimeException {
    public b_2(String a, Throwable b) {}
}
