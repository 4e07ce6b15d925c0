// Stand-in (compile-only) for merged data transport code.
package m3;

public final class i_2 implements n3.c_2 {
    public void e(Object c) {}
}
