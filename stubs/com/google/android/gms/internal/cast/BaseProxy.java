// Stand-in (compile-only) for Play services' base binder proxy (merged Play services code).
package com.google.android.gms.internal.cast;

public class BaseProxy {
    public String descriptor;
    public android.os.IBinder remote;
}
