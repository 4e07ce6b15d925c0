// Stand-in (compile-only) for merged data transport code.
package c3;

public final class c_2 implements f3.e_2 {
    public e3.h_2 a(e3.h_2 e) { return null; }
}
