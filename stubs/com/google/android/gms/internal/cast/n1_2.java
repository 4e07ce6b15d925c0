// Stand-in (compile-only) for merged Guava-like list code in the Cast SDK.
package com.google.android.gms.internal.cast;

public class n1_2 {
}
