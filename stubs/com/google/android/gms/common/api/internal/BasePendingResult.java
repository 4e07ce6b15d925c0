// Stand-in for the Play services BasePendingResult: the callback is answered on the main looper.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import android.os.Handler;
import android.os.Looper;

public class BasePendingResult {
    public Result result;
    public ResultCallback callback;

    public final void setResultCallback(ResultCallback callback) {
        this.callback = callback;
        answer();
    }

    /**
     * A second call just replaces the result here; Play services throws IllegalStateException.
     */
    public final void setResult(Result result) {
        this.result = result;
        answer();
    }

    void answer() {
        ResultCallback c = callback;
        Result r = result;
        if (c == null || r == null) return;
        callback = null;
        new Handler(Looper.getMainLooper()).post(() -> c.onResult(r));
    }
}
