// Stand-in for the Play services BasePendingResult: the callback is answered on the main looper.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

public class BasePendingResult {
    public a4.p_2 result;
    public a4.q callback;

    public final void setResultCallback(a4.q callback) {
        this.callback = callback;
        answer();
    }

    public final void setResult(a4.p_2 result) {
        this.result = result;
        answer();
    }

    void answer() {
        a4.q c = callback;
        a4.p_2 r = result;
        if (c == null || r == null) return;
        callback = null;
        new Handler(Looper.getMainLooper()).post(() -> c.a(r));
    }
}
