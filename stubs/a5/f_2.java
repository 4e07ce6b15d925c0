// Stand-in (compile-only) for merged JSON-encoder code.
package a5;

public interface f_2 {
    void a(Object a, g_2 b);
}
