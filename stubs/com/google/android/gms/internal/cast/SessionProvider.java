// Stand-in (compile-only) for the Cast SDK's SessionProvider.
package com.google.android.gms.internal.cast;

public class SessionProvider {
}
