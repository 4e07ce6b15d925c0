// Stand-in (compile-only) for Guava's RegularImmutableSet, merged into the Cast SDK.
package com.google.android.gms.internal.cast;

public final class RegularImmutableSet extends ImmutableSet {
    public static RegularImmutableSet EMPTY;

    /**
     * Ignores its arguments: iterator() gives null, size() 0 and EMPTY stays null, unlike Guava's
     * filled sets.
     */
    public RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {}

    public java.util.Iterator iterator() { return null; }

    public int size() { return 0; }
}
