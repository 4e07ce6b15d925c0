// Stand-in (compile-only) for ExoPlayer's Timeline (merged ExoPlayer code).
package timeline;

public class Timeline {
    /**
     * Always false, unlike ExoPlayer's Timeline, which is empty when it has no windows.
     */
    public boolean isEmpty() { return false; }

    public void getPeriodByUid(Object periodUid, Period period) {}
}
