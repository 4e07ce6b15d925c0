// Stand-in (compile-only) for ExoPlayer's ConditionVariable (merged ExoPlayer code).
package util;

public final class ConditionVariable {
    /**
     * Wakes no thread, unlike ExoPlayer's ConditionVariable, which releases threads blocked on it.
     */
    public void open() {}
}
