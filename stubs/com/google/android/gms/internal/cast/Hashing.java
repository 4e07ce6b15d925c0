// Stand-in (compile-only) for Guava's Hashing, merged into the Cast SDK.
package com.google.android.gms.internal.cast;

public final class Hashing {
    /**
     * Always 0 here, unlike Guava, which returns a bit-mixed form of the given hash.
     */
    public static int smear(int hashCode) { return 0; }
}
