// Stand-in (compile-only) for merged Guava-like collection code in the Cast SDK.
package com.google.android.gms.internal.cast;

public final class u1_2 extends l1 {
    public u1_2(Object e) {}

    public java.util.Iterator iterator() { return null; }

    public int size() { return 0; }
}
