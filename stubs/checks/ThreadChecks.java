// Stand-in for Play services' main-thread precondition.
package checks;

import android.os.Looper;

public final class ThreadChecks {
    public static void requireMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Must be called from the main thread.");
    }
}
