// Stand-in (compile-only) for merged Guava-like collection code in the Cast SDK.
package com.google.android.gms.internal.cast;

public final class t1_2 extends l1 {
    public static t1_2 p;

    public t1_2(Object[] e, int h, Object[] t, int m, int s) {}

    public java.util.Iterator iterator() { return null; }

    public int size() { return 0; }
}
