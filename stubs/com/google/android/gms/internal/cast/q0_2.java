// Stand-in (compile-only) for merged Guava-like collection code in the Cast SDK.
package com.google.android.gms.internal.cast;

public final class q0_2 {
    public static int b(int hash) { return 0; }
}
