// Stand-in (compile-only) for Play services' TaskCompletionSource (merged Play services code).
package com.google.android.gms.tasks;

public class TaskCompletionSource {
    /**
     * Does nothing here, unlike Play services, which completes the task with the result.
     */
    public void setResult(Object result) {}
}
