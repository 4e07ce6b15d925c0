// Stand-in (compile-only) for merged JSON-encoder code.
package a5;

public interface d_2 {
    void a(Object a, e_2 b);
}
