// Stand-in (compile-only) for merged ExoPlayer code.
package batch;

public final class TaskBatches {
    public static TaskBatchSettings DEFAULT_SETTINGS;
}
