// Stand-in for Play services ResultCallback.
package com.google.android.gms.common.api;

public interface ResultCallback {
    void onResult(Result result);
}
