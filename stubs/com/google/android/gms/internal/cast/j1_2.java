// Stand-in (compile-only) for merged Guava-like collection code in the Cast SDK.
package com.google.android.gms.internal.cast;

public class j1_2 {
}
