// Stand-in (compile-only) for Guava's SingletonImmutableSet, merged into the Cast SDK.
package com.google.android.gms.internal.cast;

public final class SingletonImmutableSet extends ImmutableSet {
    /**
     * The element is dropped, so iterator() gives null and size() 0, unlike Guava, where size() is
     * 1.
     */
    public SingletonImmutableSet(Object element) {}

    public java.util.Iterator iterator() { return null; }

    public int size() { return 0; }
}
