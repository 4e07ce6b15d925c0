// Stand-in (compile-only) for Guava's ImmutableCollection, merged into the Cast SDK.
package com.google.android.gms.internal.cast;

public abstract class ImmutableCollection extends java.util.AbstractCollection {
}
