// Stand-in (compile-only) for Play services' GmsClient (merged Play services code).
package com.google.android.gms.common.internal;

public class GmsClient {
    public Object getService() { return null; }
}
