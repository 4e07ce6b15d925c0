// Stand-in (compile-only) for merged JSON-encoder code.
package a5;

public final class c_2 {
    public String a;
}
