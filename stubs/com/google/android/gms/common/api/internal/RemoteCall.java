// Stand-in (compile-only) for Play services' RemoteCall (merged Play services code).
package com.google.android.gms.common.api.internal;

public interface RemoteCall {
    void accept(Object client, Object taskCompletionSource);
}
