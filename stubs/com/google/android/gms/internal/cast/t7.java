// Stand-in (compile-only) for merged Cast SDK code.
package com.google.android.gms.internal.cast;

public final class t7 extends Exception {
    public t7(String a) {}
}
