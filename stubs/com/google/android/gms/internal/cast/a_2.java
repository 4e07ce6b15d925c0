// Stand-in (compile-only) for merged Play services code.
package com.google.android.gms.internal.cast;

public class a_2 {
    public String d;
    public android.os.IBinder c;
}
